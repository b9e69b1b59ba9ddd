/*
 * Selects between fetch's GET and its form-encoded POST in HttpManager.
 */
package com.fenneLin.http;

/** The HTTP method of a request. */
public enum HttpMethod {
	METHOD_GET, METHOD_POST
}
