package com.esri.arcgis.discovery.admin.rediscovery.util;

import java.util.concurrent.CountDownLatch;

public class Message {

    public enum MessageType {
        CATALOG_REQUEST,
        EXCEPTION,
        MANAGEMENT_REQUEST,
        SERVICE_REQUEST
    }

    public MessageType type;
    public Object messageData;
    public CountDownLatch waitTimeoutLatch;

    // the reply to a management request: its messageData is a ManagementResponse, its type is left unset
    public static Message buildManagementResponse(ManagementResponse.ResponseStatus status, Object data) {
        ManagementResponse response = new ManagementResponse();
        response.status = status;
        response.data = data;
        Message message = new Message();
        message.messageData = response;
        return message;
    }
}
