/*
 * Carries one feedback message with its session reference, rule, text and parameters, and
 * serializes those four to JSON under fixed key names.
 */
package com.syrivex.traveldoc.objects.models.feedback;

import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMessage implements IJSONSerializable {
	private static final String STR_SESSION_REFERENCE = "SessionGUID";
	private static final String STR_RULE = "Rule";
	private static final String STR_PARAMETERS = "Parameters";
	private static final String STR_MESSAGE = "Message";

	private String sessionReference = "00000000-0000-0000-0000-000000000000";
	/**
	 * Only accessed through its getter and setter; toJSON does not write it.
	 */
	private long createdAt;
	private Rule rule = null;
	private String message = "";
	/**
	 * Kept as a string, so toJSON writes it as a JSON string value, not as a nested object.
	 */
	private String parameters = "{}";

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public String getSessionReference() {
		return sessionReference;
	}

	public void setSessionReference(String sessionReference) {
		this.sessionReference = sessionReference;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		// Each null field is replaced by JSONObject.NULL, so its key is still present in the
		// output; the Rule is passed to put unchanged.
		return new JSONObject()
			.put(STR_SESSION_REFERENCE, sessionReference == null ? JSONObject.NULL : sessionReference)
			.put(STR_RULE, rule == null ? JSONObject.NULL : rule)
			.put(STR_MESSAGE, message == null ? JSONObject.NULL : message)
			.put(STR_PARAMETERS, parameters == null ? JSONObject.NULL : parameters);
	}
}
