/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo interface.
 * Every getter returns a constant, so the object holds no state, and the TiApplication given to
 * the constructor is not kept.
 */
package org.evvato.app;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class TjappAppInfo implements ITiAppInfo
{
		private static final String LCAT = "AppInfo";
		
		public TjappAppInfo(TiApplication app) {
		}
		
		@Override
		public String getDeployType() {
			return "production";
		}
		
		@Override
		public String getId() {
			// Matches this package name and the prefix of both JPUSH_MESSAGE permission constants.
			return "org.evvato.app";
		}
		
		@Override
		public String getName() {
			return "tjapp";
		}
		
		@Override
		public String getVersion() {
			return "3.0.1";
		}
		
		@Override
		public String getPublisher() {
			return "Example Press";
		}
		
		@Override
		public String getUrl() {
			return "http://www.publisher.example";
		}
		
		@Override
		public String getCopyright() {
			return "2018 © Example Press";
		}
		
		@Override
		public String getDescription() {
			return "《天经》手机版提供回族经典在线阅读与学习。天经由真主降示穆萨的讨拉特、达伍德的宰逊尔和尔撒圣人的引支勒组成，是古兰经中穆罕默德圣人劝诫众人阅读并遵守的经典。";
		}
		
		@Override
		public String getIcon() {
			return "appicon.png";
		}
		
		/**
		 * Returning false reports analytics as disabled to any caller that checks this flag.
		 */
		@Override
		public boolean isAnalyticsEnabled() {
			return false;
		}
		
		@Override
		public String getGUID() {
			return "YOUR_TITANIUM_APP_GUID";
		}
		
		/**
		 * Returning false reports that the app does not request fullscreen.
		 */
		@Override
		public boolean isFullscreen() {
			return false;
		}
		
		@Override
		public String getBuildType() {
			return "";
		}
}
