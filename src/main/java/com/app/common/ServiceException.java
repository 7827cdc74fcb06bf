package com.app.common;

/**
 * Checked exception with an optional message and no added state.
 */
public class ServiceException extends Exception {
    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }
}
