/*
 * Pulls the "result" and "resultStatus" entries out of a string map into two fields that are read
 * back through the getters.
 */
package com.special.warship.util;

import java.util.Map;
import java.util.Set;

public class AlipayPayResult {
	private String _result;
	private String _resultStatus;
	
	private final String RESULTSTRING = "result";
	private final String RESULTSTATUSSTRING = "resultStatus";
	
	/**
	 * Keys other than the two constants are ignored, and a missing key leaves its field null.
	 */
	public AlipayPayResult(Map<String, String> map){
		Set<String> keys = map.keySet();
		for(String key : keys){
			 if(key != null && !key.equals("")){
				if(key.equals(RESULTSTRING))
				{
					_result = map.get(key);
				}
				else if(key.equals(RESULTSTATUSSTRING))
				{
					_resultStatus = map.get(key);
				}
			 }
		}
	}
	
	public String getResult()
	{
		return _result;
	}
	
	public String getResultStatus()
	{
		return _resultStatus;
	}
}
