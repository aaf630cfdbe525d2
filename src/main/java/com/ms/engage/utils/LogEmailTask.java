/*
 * Background task that emails a diagnostic report with a captured logcat file attached.
 * doInBackground builds an SMTP session over SSL whose authenticator reads this task's credential
 * fields. It then picks a production or test recipient, assembles device and account details as
 * the body, attaches the log file and sends. Messaging and package-lookup failures are logged, and
 * whenever the method returns, its result is null.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import unnamed.BytePayload;
import unnamed.ErrorLogger;

public final class LogEmailTask extends AsyncTask {
    /**
     * Sender address and password. GmailAuthenticator reads both, and fromAddress also fills the
     * message's From header.
     */
    public final String fromAddress = "debug-logs@mail.example";
    public final String password = "PASSWORD_PLACEHOLDER";
    private Context appContext;
    /**
     * Created on each run in doInBackground; it holds the SMTP properties and the authenticator.
     */
    private Session mailSession;

    public LogEmailTask(Context context) {
        this.appContext = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object[] voidArr) {
        Properties props = new Properties();
        // Port 465 with an SSL socket factory opens TLS from the first byte instead of upgrading
        // with STARTTLS.
        // The mail server can be named by the system properties mail.smtp.host and mail.smtp.port
        // (javax.mail's own names); the hosted server is the default.
        String port = System.getProperty("mail.smtp.port", "465");
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.socketFactory.port", port);
        // The SSL socket factory is bound to the same port value, so overriding mail.smtp.port
        // moves the socket and the SMTP port together.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // Turns on SMTP AUTH, which makes the session ask GmailAuthenticator for credentials.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", port);
        mailSession
                = Session.getInstance(
                props,
                new GmailAuthenticator(this));

        try {
            // Only the exact string prod selects the production recipient; null, empty or any
            // other value selects the test recipient.
            String env = Utility.valueIfDebuggable(EngageApp.instance.get(), "", "prod");
            String toAddress;
            if (env != null && env.length() > 0 && env.equals("prod")) {
                toAddress = "logs-prod@support.example";
            } else {
                toAddress = "logs-test@support.example";
            }

            MimeMessage message = new MimeMessage(mailSession);
            message.setFrom(new InternetAddress(fromAddress));
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(toAddress));
            message.setSubject("Logs requested by admin"); //Mail Subject

            PackageManager manager = appContext.getPackageManager();
            // Looks up this app's own package. The NameNotFoundException it can throw is caught
            // below and ends the run without sending.
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            String version = info.versionName;

            // Each label line ends with <br/>, so the HTML-to-text step below turns the labels
            // into separate lines.
            String deviceInfo = appContext.getResources().getString(StringIds.app_name_label) + " " + Utility.getAppLabel(appContext) + "<br/>";
            deviceInfo += appContext.getResources().getString(StringIds.os_version_label) + " " + Build.VERSION.RELEASE + "<br/>";
            deviceInfo += appContext.getResources().getString(StringIds.device_label) + " " + Build.MANUFACTURER + " : " + Build.MODEL + "<br/>";
            deviceInfo += appContext.getResources().getString(StringIds.app_version_label) + " " + version;

            String userInfo = appContext.getResources().getString(StringIds.domain_label) + ": " + Utility.loadDomainUrl(appContext) + "<br/>";
            userInfo += appContext.getResources().getString(StringIds.email_label) + " " + Utility.getMyEmail(appContext) + "<br/>";
            userInfo += appContext.getResources().getString(StringIds.user_type_label) + " " + Utility.getUserTypeLabel(appContext) + "<br/>";
            userInfo += appContext.getResources().getString(StringIds.connection_security_label) + " " + Utility.getConnectionSecurity(appContext);

            // Two <br/> pairs separate the device block from the account block and end the body.
            String mailBodyContent = deviceInfo + "<br/><br/>" + userInfo + "<br/><br/>";
            new DataHandler(new BytePayload(mailBodyContent.getBytes()), "text/plain");

            MimeBodyPart body = new MimeBodyPart();
            // Html.fromHtml turns the <br/> markup into line breaks, and the part is sent as plain
            // text.
            body.setText(Html.fromHtml(mailBodyContent).toString());

            // captureLogcatFile must return a file, because its path and name feed the attachment
            // part.
            File logFile = Utility.captureLogcatFile();

            Multipart multipart = new MimeMultipart();
            MimeBodyPart attachmentPart = new MimeBodyPart();
            FileDataSource attachmentSource = new FileDataSource(logFile.getAbsolutePath());
            attachmentPart.setDataHandler(new DataHandler(attachmentSource));
            attachmentPart.setFileName(logFile.getName());
            // The attachment is added before the text part, so it is the first part of the
            // multipart message.
            multipart.addBodyPart(attachmentPart);
            multipart.addBodyPart(body);

            // Set as the email's data handler
            message.setContent(multipart);

            // Transport.send connects using the session's properties, authenticates, sends and
            // closes; failures surface as MessagingException.
            Transport.send(message);
        } catch (MessagingException e) {
            ErrorLogger.logException(e);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    /**
     * doInBackground returns null, so the cast to Void succeeds here.
     */
    protected void onPostExecute(final Object object) {
        super.onPostExecute((Void) object);
    }

    /**
     * Forwards a typed result to the superclass's onPostExecute.
     */
    private void handlePostExecute(Void result) {
        super.onPostExecute(result);
    }
}
