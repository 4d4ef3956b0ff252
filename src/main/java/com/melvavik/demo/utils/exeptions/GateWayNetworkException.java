/*
 * Turns a short error name into a user-facing network error message. The constructor only stores
 * the name, and nothing is resolved until getExceptionMessage is called, which delegates to
 * resolveMessage each time. Names are matched exactly, with case, against "IOException",
 * "ClientProtocolException" and HTTP status names built as the code followed by "Exception", such
 * as "404Exception". Callers get text only: the exception carries no status number or cause, so
 * code that needs the raw code must keep it elsewhere.
 */
package com.melvavik.demo.utils.exeptions;

import com.melvavik.demo.utils.interfaces.IGateWayException;

/**
 * A checked exception, so methods throwing it must declare it, and it carries no cause.
 */
public class GateWayNetworkException extends Exception implements IGateWayException {
    /**
     * Stored here and not handed to Exception, so Throwable.getMessage() returns null and the text
     * is only reachable through getExceptionMessage.
     */
    private String exceptionName;

    /**
     * Any string, including null, is accepted, and nothing about it is checked until the message
     * is resolved.
     */
    public GateWayNetworkException(String name) {
        this.exceptionName = name;
    }

    /**
     * Walks a chain of exact equals comparisons and returns the text of the first match; a name
     * that matches none falls through to "UnknownException".
     */
    private String resolveMessage() {

        // A null name is treated like a lost connection and gets the same text as "IOException".
        // This check must come first because calling equals on null would throw
        // NullPointerException.
        if (exceptionName == null) {
            return "This feature requires an internet connection. Please check your connection and try again.";
        }

        // Example: "404Exception" passes the earlier branches and returns "Requested resource was
        // not found at the URL given", while "404exception" or "404" matches nothing and yields
        // "UnknownException". Only 400 to 416 and 500 to 505 get their own text, so "417Exception"
        // or "599Exception" also end in "UnknownException".
        return exceptionName.equals("IOException") ? "This feature requires an internet connection. Please check your connection and try again." :
                exceptionName.equals("ClientProtocolException") ? "Server was unable to properly complete the request" :
                        exceptionName.equals("400Exception") ? "Server did not understand the request due to bad syntax." :
                                exceptionName.equals("401Exception") ? "Before a resource can be accessed, the client must be authorised by the server." :
                                        exceptionName.equals("402Exception") ? "UnknownException." :
                                                exceptionName.equals("403Exception") ? "Client cannot access the requested resource." +
                                                        "That might mean that the wrong username and password were sent in the request, or that the permissions on the server do not allow what was being asked." :
                                                        exceptionName.equals("404Exception") ? "Requested resource was not found at the URL given" :
                                                                exceptionName.equals("405Exception") ? "Client has tried to use a request method that the server does not allow. Request methods that are allowed should be sent with the response (common request methods are POST and GET)." :
                                                                        exceptionName.equals("406Exception") ? "Server understood and processed the request, the response is of a form the client cannot understand" :
                                                                                exceptionName.equals("407Exception") ? "Client must be authorised by the proxy before the request can proceed" :
                                                                                        exceptionName.equals("408Exception") ? "Timeout. Client did not produce a request quickly enough" :
                                                                                                exceptionName.equals("409Exception") ? "Server was unable to complete the request" :
                                                                                                        exceptionName.equals("410Exception") ? "Resource has permanently gone, and no new address is known for it." :
                                                                                                                exceptionName.equals("411Exception") ? "Server refuses to process a request because a content length was not specified." :
                                                                                                                        exceptionName.equals("412Exception") ? "One of the conditions the request was made under has failed." :
                                                                                                                                exceptionName.equals("413Exception") ? "Request was larger than the server is able to handle, either due to physical constraints or to settings." :
                                                                                                                                        exceptionName.equals("414Exception") ? "URL requested by the client was longer than it can process." :
                                                                                                                                                exceptionName.equals("415Exception") ? "Part of the request was in an unsupported format." :
                                                                                                                                                        exceptionName.equals("416Exception") ? "Server was unable to fulfill the request." :
                                                                                                                                                                exceptionName.equals("500Exception") ? "Server encountered something it didn't expect and was unable to complete the request." :
                                                                                                                                                                        exceptionName.equals("501Exception") ? "Server does not support all that is needed for the request to be completed." :
                                                                                                                                                                                exceptionName.equals("502Exception") ? "Server, while acting as a proxy, received a response from a server further upstream that it judged invalid." :
                                                                                                                                                                                        exceptionName.equals("503Exception") ? "Server was unable to complete the request due to a server overload." :
                                                                                                                                                                                                exceptionName.equals("504Exception") ? "Server acting as a proxy has waited too long for a response from a server further upstream." :
                                                                                                                                                                                                        exceptionName.equals("505Exception") ? "HTTP version indicated in the request is no supported."
                                                                                                                                                                                                                : "UnknownException";
    }

    /**
     * Required by IGateWayException. It recomputes the text from the stored name on every call,
     * and since that name is never reassigned, one instance always gives the same result.
     */
    @Override
    public String getExceptionMessage() {
        return resolveMessage();
    }
}
