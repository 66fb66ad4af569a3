/*
 * Generic response wrapper pairing a payload of type T with a numeric exception type code.
 */
package br.com.brirerix.android.welnolia.common.model.dto;

public class ServiceResponse<T> {

    private T data;
    private Short exceptionTypeEnum;

    public T getData() {
        return data;
    }

    public Short getExceptionTypeEnum() {
        return exceptionTypeEnum;
    }
}
