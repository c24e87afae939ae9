/*
 * Callback pair through which CompanyAsyncTask delivers request outcomes.
 */
package com.talvovan.http;

public interface IOperationResult {
	
	public void operationResult(String response);
	
	public void onResponseCode(String code, String responseBody);
}
