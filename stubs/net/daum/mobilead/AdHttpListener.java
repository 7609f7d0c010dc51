// Stand-in for Daum Ad@m's ad download listener interface.
package net.daum.mobilead;

public interface AdHttpListener {
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorno, String errMsg);
}
