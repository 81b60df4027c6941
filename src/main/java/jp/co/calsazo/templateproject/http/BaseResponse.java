/*
 * Base response type that carries no fields or behaviour.
 */
package jp.co.calsazo.templateproject.http;

public class BaseResponse {
}
