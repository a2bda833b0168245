/*
 * Resets MainActivity's security state, then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
 * any activities above an existing MainActivity instance on the back stack are closed.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.content.Context;
import android.content.Intent;

public class Logout
	{
	//=========================================================================
	// Start activity and reset security
	//=========================================================================

	static public void logout(
		Context context)
		{
    	MainActivity.securityReset();
    	
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        context.startActivity(intent);
		}
	}
