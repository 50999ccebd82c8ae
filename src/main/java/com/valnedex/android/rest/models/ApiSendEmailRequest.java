/*
 * Builds an e-mail send request with a subject, HTML and text bodies, an optional sender name,
 * reply-to and bcc, and a recipient set.
 */
package com.valnedex.android.rest.models;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class ApiSendEmailRequest {

	public String subject;
	public @Nullable String from_name;
	public @Nullable Set<String> bcc;
	/**
	 * This is a HashSet, so the same address added twice is kept once and order is not preserved;
	 * bcc, by contrast, starts null.
	 */
	public Set<String> recipients = new HashSet<>();
	public String content_html;
	public String content_text;
	public @Nullable String reply_to;

	public void addRecipient(String recipient){
		recipients.add(recipient);
	}
}
