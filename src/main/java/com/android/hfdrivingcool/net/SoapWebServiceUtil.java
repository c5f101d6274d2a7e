/*
 * Performs a blocking SOAP 1.1 call to a web service under Global.Host and returns the raw
 * response object. The four-argument overload builds the transport and a .NET-style envelope, adds
 * an MGSoapHeader holding UserID and Password elements, and fills the method body from the map.
 * The three-argument overload only adds a 600000 ms timeout. The call runs on the calling thread,
 * and any transport, fault or parsing exception goes to the caller.
 */
package com.android.hfdrivingcool.net;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.android.hfdrivingcool.base.Global;

import java.util.HashMap;

public class SoapWebServiceUtil {
    private  String NAMESPACE = "http://tempuri.org/"; //命名空间

    public Object getRespondData(String service, String method, HashMap propertyMap) throws Exception {
        return getRespondData(service, method, propertyMap, 600000);
    }

    //    get data From The web Service
    public Object getRespondData(String service, String method, HashMap propertyMap, int timeOut) throws Exception {
        // The URL is plain concatenation with no separator added, so the slash between host and
        // service must already be in one of the two strings.
        String url = Global.Host + service;
        HttpTransportSE ht = new HttpTransportSE(url, timeOut);
        ht.debug = true;

        //使用SOAP1.1协议创建Envelop对象
        int version = SoapEnvelope.VER11;
        SoapSerializationEnvelope envelope = new
                SoapSerializationEnvelope(version);
        // With dotNet set, ksoap2 writes the body in the form that .NET ASMX services expect.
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
            // Each value is looked up by the key's toString(), so keys should be Strings; a key
            // whose string form differs from the key itself would add a null value. Parameter
            // order follows the map's iteration order, which a HashMap does not fix.
            Object[] property = propertyMap.keySet().toArray();
            for (int i = 0; i < property.length; i++) {
                soapObject.addProperty(property[i].toString(), propertyMap
                        .get(property[i].toString()));
            }
        }
        envelope.setOutputSoapObject(soapObject);


        //调用远程方法
        ht.call(NAMESPACE+method,envelope);
        // This is the first body element as ksoap2 parsed it, either a primitive or a SoapObject;
        // a SOAP fault body is thrown as SoapFault instead.
        return envelope.getResponse();

    }
}
