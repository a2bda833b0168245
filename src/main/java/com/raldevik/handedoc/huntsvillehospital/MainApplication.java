package com.raldevik.handedoc.huntsvillehospital;

import android.app.Application;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class MainApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
 
        // Create airship options object and populate it
        AirshipConfigOptions options = new AirshipConfigOptions();
  
        // Keys and secrets come from string resources
        options.developmentAppKey = getString(R.string.UADevelopmentAppKey);
        options.developmentAppSecret = getString(R.string.UADevelopmentAppSecret);
        options.productionAppKey = getString(R.string.UAProductionAppKey);
        options.productionAppSecret =  getString(R.string.UAProductionAppSecret);
 
        options.iapEnabled = false;
        options.transport = "helium";
        options.analyticsEnabled = true;
        if (getString(R.string.UAProduction).compareTo("true")==0)
        	options.inProduction = true;
        else
        	options.inProduction = false;
  
        // Call takeOff, passing in the options
        UAirship.takeOff(this, options);
 
        // Enable Urban Airship push
        PushManager.enablePush();
        // set the intent receiver and then a custom notification builder
		PushManager.shared().setIntentReceiver(UAPushIntentReceiver.class);
		NotificationBuilder nb=new NotificationBuilder(this);
		PushManager.shared().setNotificationBuilder(nb);

	}
}
