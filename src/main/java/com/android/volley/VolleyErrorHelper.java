/*
 * Turns a Volley error into a user-facing string from the app's resources. It checks for a timeout
 * first, then server-side errors, then connectivity errors, and falls back to a generic message.
 */
package com.android.volley;

import android.content.Context;

import com.obdera.framework.R;

/**
 * Volley错误侦测
 */
public class VolleyErrorHelper {

	/**
	 * 返回用户可读信息对于一个给定的Error就是一个错误。
	 */
	public static String getMessage(Object error, Context context) {

		if (error instanceof TimeoutError) {
			return context.getResources().getString(R.string.generic_server_down);
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return context.getResources().getString(R.string.no_internet);
		}

		return context.getResources().getString(R.string.generic_error);
	}

	/**
	 * 判断该错误是否与网络相关的错误。
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * 判断该错误是否与服务器相关的错误。
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * 确定服务器错误信息，在没有响应的情况下确定。
	 */
	private static String handleServerError(Object err, Context context) {
		// The cast holds because isServerProblem matched only ServerError or AuthFailureError,
		// both of which are VolleyError subclasses.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			// 404, 401 and 422 return the error's own message, which may be null. Any other status
			// gives the server-down text, and no response at all gives the generic text.
			switch (response.statusCode) {

			case 404:
			case 401:
			case 422:
				return error.getMessage();
			default:
				return context.getResources().getString(R.string.generic_server_down);
			}
		}

		return context.getResources().getString(R.string.generic_error);
	}
}
