/*
 * Empty class with no fields or methods.
 */
package com.obterex.sdk.plugin.social.pay;

public class PayInfo {
}
