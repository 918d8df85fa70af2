/*
 * Builds a SoapService for one server method, pointing the URL at the named .asmx file with op set
 * to the method and using the method under the tempuri.org namespace as the SOAP action.
 */
package com.dortalio.util;

import com.dortalio.webservice.SoapService;

public class GetWebService {

    /**
     * 初始化WebService
     *
     * @param str 服务器文件名
     * @param method 调用的服务器方法
     * @return 配置好的SoapService
     */
    public static SoapService SoapService(String str, String method) {
        SoapService service = new SoapService();
        service.setMethodName(method);
        service.setUrl("http://ms.example/" + str + ".asmx?op=" + method);
        service.setSoapAction("http://tempuri.org/" + method);
        return service;
    }

}
