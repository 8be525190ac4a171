/*
 * Only cable presence; TCEthNode declares the same method.
 */
package com.elraro.net.interfaces;

/**
 * Wired operations beyond the plain Connecter ones.
 */
public interface ISkyEthernet
{
    boolean isCableConnected();
}
