/*
 * Stand-in for the analytics service's transport security helper; the stand-in reporter sends
 * nothing, so there is nothing to secure.
 */
package com.elsavia.service.security;

public class SecurityHelper {
}
