/*
 * Supplies sender credentials to the mail session, reading the owning task's address and password
 * fields each time the session asks for authentication.
 */
package com.ms.engage.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class GmailAuthenticator extends Authenticator
{
    final LogEmailTask task;
    GmailAuthenticator(LogEmailTask task)
    {
        super();
        this.task = task;
    }
    @Override
    protected final PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(task.fromAddress,task.password);
    }
}
