package com.sun.portal.netfile.transport;

/**
 * The answer to a request: a type code and the object that it carries.
 */
public class NetFileResponse {

    private int type;
    private Object object;

    public NetFileResponse(String requestId, String session) {
    }

    public void setNetFileResponseType(int type) {
        this.type = type;
    }

    public int getNetFileResponseType() {
        return type;
    }

    public void setNetFileResponseObject(Object object) {
        this.object = object;
    }

    public Object getNetFileResponseObject() {
        return object;
    }
}
