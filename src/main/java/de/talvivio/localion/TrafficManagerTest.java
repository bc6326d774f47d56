/*
 * Step-driven unit test that loads an OpenLR file through TrafficManager and waits up to five
 * seconds for the manager's poll to report a changed traffic timestamp. It then checks the message
 * count, the DANGER-filtered list and the publication time. The onTrafficChanged callback sets the
 * flag that step 2 polls.
 */
package de.talvivio.localion;

import pelnotia.base.unittest.AUnitTestJava;

import java.util.ArrayList;

public class TrafficManagerTest extends AUnitTestJava implements TrafficManager.OnTrafficChangedListener {

	private TrafficManager mTrafficManager = null;
	private long mTickStart = 0;
	private int mStartTimeStamp = 0;
	private boolean mTrafficSituationChanged = false;
	
	public TrafficManagerTest(long ID) {
		super(ID, "de.talvivio.localionm.trafficmanager.java", "Tests the traffic list functionality", 10, "java;localionm;trafficmanager");
	}

	@Override
	public void execute() {
		switch (GetStep()) {
			case 1: {
				UTLog("Testing Traffic Manager:");
				mTrafficManager = new TrafficManager();
				// Captured before the load, so only a change after this point sets the flag.
				mStartTimeStamp = mTrafficManager.getTrafficInfoTimeStamp();
				mTickStart = System.currentTimeMillis();
				mTrafficManager.addOnTrafficChangedListener(this);
				mTrafficSituationChanged = false;
				AutAssert(mTrafficManager.loadOpenLrFile(SdkManager.getBigDataPath() + "/UnitTestData/SDK/OpenLR/content.xml", true), "OpenLR content.xml exists");
				} break;
			case 2: {
				if (mTrafficSituationChanged == false) {
					if (System.currentTimeMillis() < (mTickStart + (5 * 1000))) {
						// Polls every 0.5 s; the deadline counts from step 1.
						SleepSeconds(0.5);
						KeepStep();
					} else {
						AutAssert(false, "Error, content.xml timed out");
					}
				}
			} break;
			case 3:
				UTLog("mTrafficManager is ready");
				AutAssert ( (mTrafficManager.getTrafficInfosCount()>0), "getTrafficInfosCount() > 0");

                ArrayList<TrafficInfo> trafficInfoList = mTrafficManager.getTrafficInfoList(1);
                AutAssert ( (trafficInfoList != null && trafficInfoList.size() > 0), "getTrafficInfoList().size() is > 0");
                AutAssert ( (trafficInfoList.get(0) != null && trafficInfoList.get(0).getType() == 6), "TrafficInfo.type is Stop&Go");

				// Also fails when the controller returns no publication time, since TrafficManager
				// maps that case to 0.
				AutAssert ( (mTrafficManager.getTrafficInfoPublicationTime() != 0), "getPublicationTime() is > 0");
				break;
			case 6:
				{
					UTLog("done");
					SetDone();
					mTrafficManager.removeOnTrafficChangedListener(this);
					mTrafficManager.close();
				} break;
		}
	}

	@Override
	public void onTrafficChanged(TrafficManager trafficManager, int infosParsed, int totalInfos) {
		if (mStartTimeStamp != mTrafficManager.getTrafficInfoTimeStamp()) {
			mTrafficSituationChanged = true;
		}
	}
}
