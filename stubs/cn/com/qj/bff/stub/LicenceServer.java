package cn.com.qj.bff.stub;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the licence server that checks hardware activation codes: it always refuses.
 */
@Component
public class LicenceServer {
	public boolean activate(Integer tmsceneId, String hwActiveCode) {
		return false;
	}

	public boolean heartbeat(Integer tmsceneId, String code) {
		return false;
	}
}
