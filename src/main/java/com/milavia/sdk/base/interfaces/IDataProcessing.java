package com.milavia.sdk.base.interfaces;

/**
 * Turns an input into an output.
 */
public interface IDataProcessing<I, O> {
    O callback(I in);
}
