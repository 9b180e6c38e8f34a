/*
 * Lazily created singleton holding one process-wide ComInitParams; the field is static, so every
 * instance shares it, and getInitParams returns null until setInitParams is called.
 */
package com.welbelix.common.utils.helper;

import com.welbelix.common.utils.entity.ComInitParams;

public class ComLocalSaveHelper {

	private static ComLocalSaveHelper instance = null;
	
	private static ComInitParams initParams = null;


	public static ComLocalSaveHelper getInstance() {
		if(instance == null)
			instance = new ComLocalSaveHelper();
		return instance;
	}

	public ComInitParams getInitParams() {
		return initParams;
	}

	public void setInitParams(ComInitParams initParams) {
		ComLocalSaveHelper.initParams = initParams;
	}
}
