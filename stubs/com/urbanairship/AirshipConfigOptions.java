// Stand-in for the Urban Airship push SDK 1.x, which no registry serves: the options the app sets before takeOff.
package com.urbanairship;

public class AirshipConfigOptions {
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public String transport;
	public boolean iapEnabled;
	public boolean analyticsEnabled;
	public boolean inProduction;
}
