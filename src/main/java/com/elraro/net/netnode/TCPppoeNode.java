package com.elraro.net.netnode;

/**
 * A PPPoE link; it has only the common node calls.
 */
public abstract class TCPppoeNode extends TCNetNode
{
}
