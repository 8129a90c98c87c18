package com.special.warship.util;

import java.util.Map;
import java.util.Set;

public class AlipayPayResult {
	private String _result;
	private String _resultStatus;
	
	private final String RESULESTRING = "result";
	private final String RESULESTATUSSTRING = "resultStatus";
	
	/**
	 * Keeps only the "result" and "resultStatus" entries; other keys are ignored, and either field
	 * stays null when its key is absent. A null map throws.
	 */
	public AlipayPayResult(Map<String, String> map){
		StringBuffer sb = new StringBuffer();
		Set<String> keys = map.keySet();
		for(String key : keys){
			 if(key != null && !key.equals("")){
				if(key.equals(RESULESTRING))
				{
					_result = map.get(key);
				}
				else if(key.equals(RESULESTATUSSTRING))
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
