/*
 * Shared response fields: a numeric error code and its message.
 */
package com.obbevel.mygold.buy;

public class BaseResponseModel {
    public int error;
    public String message;
}
