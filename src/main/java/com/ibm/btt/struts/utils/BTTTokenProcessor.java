package com.ibm.btt.struts.utils;

import com.ibm.btt.struts.BTTGlobals;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.taglib.html.Constants;
import org.apache.struts.util.TokenProcessor;

/**
 * Double-submit check by action. The session keeps, under BTTGlobals.BTTACTION_TOKEN_KEY, the
 * last token each action (key) accepted: a request that brings the same token to the same action
 * again is a double submit. A request without a token is not checked. saveToken gives the session
 * a new Struts transaction token, which the next form rendered carries.
 */
public class BTTTokenProcessor implements TokenProcessorInterface {

	public void saveToken(HttpServletRequest request) {
		TokenProcessor.getInstance().saveToken(request);
	}

	public boolean isTokenValid(HttpServletRequest request, String key) {
		return isTokenValid(request, false, key);
	}

	/**
	 * With reset the token is checked but not kept as accepted.
	 */
	public boolean isTokenValid(HttpServletRequest request, boolean reset, String key) {
		String token = request.getParameter(Constants.TOKEN_KEY);
		if (token == null) {
			return true;
		}
		HttpSession session = request.getSession();
		synchronized (session) {
			Map accepted = (Map) session.getAttribute(BTTGlobals.BTTACTION_TOKEN_KEY);
			if (accepted == null) {
				accepted = new HashMap();
				session.setAttribute(BTTGlobals.BTTACTION_TOKEN_KEY, accepted);
			}
			if (token.equals(accepted.get(key))) {
				return false;
			}
			if (reset) {
				accepted.remove(key);
			} else {
				accepted.put(key, token);
			}
			return true;
		}
	}

	/**
	 * Forgets the token the action accepted last.
	 */
	public void resetToken(HttpServletRequest request, String key) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			synchronized (session) {
				Map accepted = (Map) session.getAttribute(BTTGlobals.BTTACTION_TOKEN_KEY);
				if (accepted != null) {
					accepted.remove(key);
				}
			}
		}
	}
}
