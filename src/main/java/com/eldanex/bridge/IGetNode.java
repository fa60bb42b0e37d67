package com.eldanex.bridge;

/**
 * Told when the host starts a node-list request.
 */
public interface IGetNode {
    void callGetNodeStart();
}
