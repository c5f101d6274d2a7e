/*
 * Runs the same SOAP 1.1 call as SoapWebServiceUtil, but asynchronously. getRespondData builds the
 * transport, the authenticated envelope and the request body on the caller's thread, then submits
 * the network call to a shared three-thread pool. The worker treats a null or "anyType{}"
 * response, or an HTTP, I/O or XML error, as failure. A Handler then calls callBack with the
 * response text or onError with "". The Handler takes the calling thread's Looper, so
 * getRespondData must run on a thread that has one, such as the main thread, and callbacks arrive
 * on that thread.
 */
package com.android.hfdrivingcool.net;

import android.os.Handler;
import android.os.Message;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;
import com.android.hfdrivingcool.base.Global;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebUtil {
    /**
     * One pool is shared by every request, so at most three calls run at once and the rest wait in
     * its queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private static final String NAMESPACE = "http://tempuri.org/"; //命名空间

    public static final String SERVICENAME = "AgentService.asmx";

    /**
     * callBack receives non-empty response text; onError is always given "", so the cause of a
     * failure is only visible in the printed stack trace.
     */
    public interface WebServiceCallBack{
        void callBack(String result);
        void onError(String result);
    }
    public static void getRespondData(String service, final String method,
                                      HashMap propertyMap, WebServiceCallBack webServiceCallBack) {
        getRespondData(service, method, propertyMap, 600000, webServiceCallBack);
    }


    //get data From The web Service
    public static void getRespondData(String service, final String method,
                                      HashMap propertyMap, int timeOut,
                                      final WebServiceCallBack webServiceCallBack) {
        final String url = Global.Host + service;
        final HttpTransportSE ht = new HttpTransportSE(url, timeOut);
        ht.debug = true;

        //使用SOAP1.1协议创建Envelop对象
        int version = SoapEnvelope.VER11;
        final SoapSerializationEnvelope envelope = new
                SoapSerializationEnvelope(version);
        envelope.dotNet = true;

        //添加验证头信息到envelop中
        Element header[] = new Element[1];
        header[0] = new Element().createElement(NAMESPACE, "MGSoapHeader");

        Element userId = new Element().createElement(NAMESPACE, "UserID");
        userId.addChild(Node.TEXT, "USER_ID_PLACEHOLDER");
        header[0].addChild(Node.ELEMENT, userId);
        Element password = new Element().createElement(NAMESPACE, "Password");
        password.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER");
        header[0].addChild(Node.ELEMENT, password);

        envelope.headerOut = header;

        // 添加调用的方法以及方法的参数
        SoapObject soapObject = new SoapObject(NAMESPACE,method);
        if (propertyMap != null) {
            Object[] property = propertyMap.keySet().toArray();
            for (int i = 0; i < property.length; i++) {
                soapObject.addProperty(property[i].toString(), propertyMap
                        .get(property[i].toString()));
            }
        }
        envelope.setOutputSoapObject(soapObject);
        // what 0 carries the response string in obj, and what 1 signals failure with no payload.
        final Handler mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        webServiceCallBack.callBack((String)msg.obj);
                        break;
                    case 1:
                        webServiceCallBack.onError("");
                        break;
                    default:
                        break;
                }
            }
        };
        executorService.submit(new Runnable() {
             @Override
             public void run() {
                 String result=null;
                 try {
                     // SoapFault extends IOException in ksoap2, so a fault returned by the server
                     // lands in the IOException branch. Other runtime exceptions are not caught
                     // here, but the finally block still reports failure.
                     ht.call(NAMESPACE+method,envelope);
                     if( envelope.getResponse() !=null){
                        String response=envelope.getResponse().toString();
                        // ksoap2 renders an empty result element as "anyType{}", so it is treated
                        // as no data.
                        if(!response.equalsIgnoreCase("anyType{}")){
                            result=response;
                        }

                     }
                 } catch (HttpResponseException hre)
                 {
                     hre.printStackTrace();
                 } catch (IOException e)
                 {
                     e.printStackTrace();
                 } catch (XmlPullParserException e)
                 {
                     e.printStackTrace();
                 }finally {
                     // The finally block posts exactly one message per call, so every request ends
                     // in either callBack or onError.
                     if(result!=null){
                         mHandler.sendMessage(mHandler.obtainMessage(0,result));
                         
                     }else{
                         mHandler.sendMessage(mHandler.obtainMessage(1));
                     }
                 }
             }
         });
    }

}
