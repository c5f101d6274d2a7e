// Stand-in for iFlytek MSC's SpeechError: a speech failure (the stand-in always completes without one).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
