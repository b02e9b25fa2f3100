/*
 * Builds HTML email bodies and sends them over SMTP. comporMensagem wraps caller content in a
 * branded table layout with optional store badges, and comporNotificacao wraps it in a plain block
 * with a fixed footer. Both then fill {key} placeholders from a map. enviarEmail wraps the HTML in
 * a multipart MIME message and attaches the logo and badge files under Content-IDs that match the
 * cid: image sources in the template. The connection settings are static fields written by the
 * Spring-built instance's constructor, so the static methods use the configured values only after
 * that bean exists.
 */
package com.pelravik.omni.api.service;

import static com.pelravik.omni.api.util.NullUtil.isNotNull;

import com.pelravik.omni.api.util.EnviromentUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EmailService {

	public static final String CSS_BUTTON = "padding: 15px;" +
	"background-color: #8f465a;" +
	"font-weight: bold;" +
	"text-transform: uppercase;" +
	"font-family: Arial, Heveltica, sans-serif;" +
	"border-radius: 10px;" +
	"text-decoration: none;" +
	"color: #ffffff;" +
	"box-shadow: 3px 3px 8px rgba(125, 125, 125, 0.65);";

	public static final String CSS_EMAIL_BODY = "";

	public static final String CSS_EMAIL_BODY_CONTAINER="position:relative;"
			+ "display:block;"
			+ "width:580px;"
			+ "height";

	public static final String CSS_NUMBER = "padding-top:25px;"
			+ "padding-bottom:25px;";

	public static final String CSS_TEXTO1 = "color:#999999;"
			+ "font-size:12px;";

	public static final String CSS_TEXTO2 = "color:#555555;"
			+ "font-size:12px;";

	public static final String CSS_TEXTO3 = "color:#FF0000;"
			+ "font-size:14px;";

	public static final String CSS_TABLE_LABEL ="color: #292c2e;font-size:16px;font-weight:bold;text-align:left;";

	public static final String CSS_TABLE_VALUE_LEFT = "color:#555;font-size:16px;font-weight:100;text-align:left;";

	public static final String CSS_TABLE_VALUE_RIGHT = "color:#555;font-size:16px;font-weight:100;text-align:right;";
	
	public static final String CSS_TABLE_VALUE_DANGER_RIGHT = "color:#e74c3c;font-size:16px;font-weight:100;text-align:right;";
	
	public static final String CSS_TABLE_VALUE_SUCCESS_RIGHT = "color:#27ae60;font-size:16px;font-weight:100;text-align:right;";

	public static final String CSS_TABLE_NUMERIC_VALUE = "color:#7f8c8d;" +
	"text-align:right;color:#27ae60;";

	public static final String CSS_PICTURE = "height:128px;";

	public static final String CSS_BADGE_STORE = "width: 128px;";

	public static final String CSS_TABLE_DETAIL = "width:860px;margin: 0 auto;";

	/**
	 * The closing delimiter sits on the content line, so the text block has no trailing newline
	 * and its leading indentation is stripped. It yields the same string as a plain literal.
	 */
	public static final String CSS_TOTAL_LABEL = """
            color:#292c2e;font-size:22px;text-align:left;padding: 15px 0 0;""";

	public static final String CSS_TOTAL_VALUE = "color:#27ae60;font-size:22px;text-align:right;padding: 15px 0 0;";

	public static final String CSS_TABLE_ROW_HIGHLIGHT = "background-color:#ECF0F1;font-weigth:bold;color:#555555;";

	/**
	 * Lowercased when the transport is requested, giving the protocol name smtp.
	 */
	public static final String SMTP_PROTOCOL = "SMTP";
	public static final String HOST = "mail.empresa.example";
	public static final String REQUIRES_AUTHENTICATION = "true";
	public static final String SENDER_EMAIL = "naoresponda@empresa.example";
	public static final String SENDER_PASSWORD = "SMTP_PASSWORD_PLACEHOLDER";
	public static final String PORT = "465";

	/**
	 * Host, port, sender and password of the SMTP server, from the omni.email.* settings. Without
	 * them the constants above and port 587 apply.
	 */
	private static String host = HOST;
	private static String port = "587";
	private static String senderEmail = SENDER_EMAIL;
	private static String senderPassword = SENDER_PASSWORD;

	/**
	 * The constructor writes static fields, so every static call afterwards shares these values
	 * and a later instance would overwrite them.
	 */
	public EmailService(@Value("${omni.email.host:" + HOST + "}") String host,
			@Value("${omni.email.port:587}") String port,
			@Value("${omni.email.sender:" + SENDER_EMAIL + "}") String senderEmail,
			@Value("${omni.email.password:" + SENDER_PASSWORD + "}") String senderPassword) {
		EmailService.host = host;
		EmailService.port = port;
		EmailService.senderEmail = senderEmail;
		EmailService.senderPassword = senderPassword;
	}

	/**
	 * Placeholders in the template ({empresaNomeFantasia}, {empresaEndereco}, {urlGooglePlay},
	 * {urlAppStore}) and any in conteudo are filled from parametros. Placeholders with no matching
	 * key stay as literal text. The cid:image, cid:badge_google_play and cid:badge_app_store
	 * sources only resolve when enviarEmail attaches files with those Content-IDs.
	 */
	public static String comporMensagem(Map<String, String> parametros, StringBuilder conteudo, boolean appGooglePlay, boolean appAppStore) {

		// adiciona o template genérico
		StringBuilder template = new StringBuilder();
		template.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"")
					.append(" bgcolor=\"#F2F2F2\" style=\"direction:ltr;width:100%;min-width:320px;")
					.append("text-align:center;color:#292c2e;font-family:Arial,Verdana,Heveltica,sans-serif;font-size:1em;padding:20px 0;\">")
					.append("<tbody><tr>")
		            .append("<td style=\"padding:20px 0;text-align:center;\">")
					.append("<table style=\"direction:ltr;background-color:#fff;padding:20px 0;border-radius:15px;margin:0 auto;min-width:280px;max-width:680px;width:100%;\">")
					.append("<tbody>")
					.append("<tr><td><img style=\"")
					.append(CSS_PICTURE)
					.append("\" src=\"cid:image\"></td></tr>")
					.append("<tr><td style=\"padding:2% 5%\">")
		            .append(conteudo.toString())
					.append("</td></tr>");
		

		// The badge row appears only when at least one flag is true, and each flag adds its own
		// link and badge.
		if (appGooglePlay || appAppStore) {
			template.append("<tr><td style=\"text-align:left;\">")
					.append("Além da web, oferecemos nosso aplicativo <strong>APP {empresaNomeFantasia}</strong> para fazer seus pedidos on-line em quakquer lugar. <b>Baixe e utilize gratuitamente</b>")
					.append("Disponível para iPhone &trade;, iPad &trade;, Smartphones e Tablets Android&trade;.<p style=\"text-align: center;\">");
			
			if (appGooglePlay) {
				template.append("<a href=\"{urlGooglePlay}\" target=\"_blank\"><img style=\"" + CSS_BADGE_STORE + "\" src=\"cid:badge_google_play\"></a>");
			}
			
			if (appAppStore) {
				template.append("<a href=\"{urlAppStore}\" target=\"_blank\"><img style=\"" + CSS_BADGE_STORE + "\" src=\"cid:badge_app_store\"></a>");
			}

			template.append("</p>")
					.append("</td></tr>");
		}
		
		template.append("<tr><td style=\"text-align:center;\"><hr><small style=\"color: #bdc3c7;font-style:italic;\">Esta mensagem foi enviada automaticamente e não precisa ser respondida.</small></td></tr>")
					.append("</tbody>")
					.append("</table>")
		            .append("</td>")
					.append("</tr>")
					.append("<tr><td style=\"font-size: 12px; text-align:center;\">{empresaEndereco}<br>&copy; ")
					.append(Calendar.getInstance().get(Calendar.YEAR))
					.append(" {")
					.append("empresaNomeFantasia")
					.append("}. Todos os direitos reservados.</td></tr>")
					.append("</tbody>")
					.append("</table>");

		String mensagem=template.toString();

		for (String key : parametros.keySet()) {

			// The three image keys are never substituted into the text. Each key is used as a
			// regex inside escaped braces, so key empresaEndereco builds the pattern
			// \{empresaEndereco\} and replaces every occurrence. Keys are processed in map order,
			// so a value inserted earlier that contains {x} is itself replaced if key x comes
			// later.
			if (!key.equals("logoEmpresa") 
				&& !key.equals("badgeGooglePlay")
				&& !key.equals("badgeAppStore")) {

				// replaceAll reads $ and \ in the replacement specially, so the value is quoted
				// first. A null value throws.
				mensagem=mensagem.replaceAll("\\{" + key + "\\}",Matcher.quoteReplacement(parametros.get(key)));

			}
		}

		return mensagem;
	}

	/**
	 * Same placeholder filling as comporMensagem, but there are no image references and the footer
	 * address and name are fixed text.
	 */
	public static String comporNotificacao(Map<String, String> parametros, StringBuilder conteudo) {

		// adiciona o template genérico
		StringBuilder template = new StringBuilder();
		template.append("<div style=\"text-align: center;\">")
		.append(conteudo.toString());

		template.append("<p style=\"margin-top:15px;color:#999999;font-size:12px;\">Esta mensagem foi enviada automaticamente e não precisa ser respondida.</p>")
		.append( "<br><p style=\"color:#999999;font-size:12px;\">Rua Exemplo, 100, Centro, Cidade/UF.</p>"
						+ "<p style=\"color:#999999;font-size:12px;\">&copy; " + Calendar.getInstance().get(Calendar.YEAR) + " Empresa Exemplo. Todos os direitos reservados.</p></div>");


		String mensagem=template.toString();

		for (String key : parametros.keySet()) {
			if (!key.equals("logoEmpresa") 
				&& !key.equals("badgeGooglePlay")
				&& !key.equals("badgeAppStore")) {
				String valor = parametros.get(key);
				mensagem=mensagem.replaceAll("\\{" + key + "\\}", valor != null ? Matcher.quoteReplacement(valor) : valor);
			}
		}

		return mensagem;
	}


	public static void enviarEmail(String assunto, String corpoMensagem, Map<String, String> propriedades,
									File arquivoLogotipo, File badgeGooglePlay, File badgeAppStore)
			throws UnsupportedEncodingException, MessagingException, UnknownHostException {

		// During JUnit runs nothing is built or sent, and no exception is raised.
		if (!EnviromentUtil.isJUnitTest()) {

			// define as propriedades
			Properties properties = getPropriedades();

			// define a sessao utilizando o protocolo SMTP
			Session session = Session.getDefaultInstance(properties);
			session.setDebug(false);

			// instancia uma mensagem com o template MIME (header + body + attachments)
			MimeMessage message = new MimeMessage(session);

			// configura o objeto referente ao assunto do email
			message.setSubject(assunto, "UTF-8");

			// configura a origem do email
			message.setFrom(new InternetAddress(senderEmail,
					propriedades.get("empresaNomeAbreviado")));

			// configura o destinatário do email
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(propriedades.get("emailUsuario")));

			// separa o email em 2 partes: conteudo e arquivos associados
			Multipart multipart = new MimeMultipart();

			// adiciona o texto do email
			BodyPart messageBodyPart = new MimeBodyPart();
			// The HTML part goes first and the images follow. A null file skips its part, which
			// leaves the matching cid: reference in the body unresolved.
			messageBodyPart.setContent(corpoMensagem,"text/html; charset=UTF-8");
			multipart.addBodyPart(messageBodyPart);

			// configura o objeto que contem o logo da empresa
			if (isNotNull(arquivoLogotipo)) {
				messageBodyPart = new MimeBodyPart();
				DataSource datasource = new FileDataSource(arquivoLogotipo);
				messageBodyPart.setDataHandler(new DataHandler(datasource));
				// The header value <image> matches src="cid:image" in the comporMensagem template,
				// and the badges below match their cid: names the same way.
				messageBodyPart.setHeader("Content-ID", "<image>");
				multipart.addBodyPart(messageBodyPart);
			}

			// configura o objeto referente ao badge do Google Play Store
			if (isNotNull(badgeGooglePlay)) {
				messageBodyPart = new MimeBodyPart();
				DataSource datasourceBadgeGooglePlay = new FileDataSource(badgeGooglePlay);
				messageBodyPart.setDataHandler(new DataHandler(datasourceBadgeGooglePlay));
				messageBodyPart.setHeader("Content-ID", "<badge_google_play>");
				multipart.addBodyPart(messageBodyPart);
			}

			// configura o objeto referente ao badge do Apple Apps Store
			if (isNotNull(badgeAppStore)) {
				messageBodyPart = new MimeBodyPart();
				DataSource datasourceBadgeAppStore = new FileDataSource(badgeAppStore);
				messageBodyPart.setDataHandler(new DataHandler(datasourceBadgeAppStore));
				messageBodyPart.setHeader("Content-ID", "<badge_app_store>");
				multipart.addBodyPart(messageBodyPart);
			}

			// configura a mensagem final que sera encaminhada ao usuário
			message.setContent(multipart);

			// obtém o objeto de transporte (servidor de emails)
			Transport transport = session.getTransport(SMTP_PROTOCOL.toLowerCase());

			// The finally block closes the transport even when connect or sendMessage throws, and
			// the exception still propagates to the caller.
			try {
				// realiza a autenticacao no objeto de transporte
				transport.connect(host, senderEmail, senderPassword);

				// inicia o envio da mensagem
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				// fecha o objeto de transporte
				transport.close();
			}
		}
	}

	/**
	 * A fresh Properties is built on every send, but only the first one reaches the shared default
	 * session. auth=true makes the transport log in, and starttls.enable lets it upgrade a plain
	 * connection to TLS when the server offers it.
	 */
	private static Properties getPropriedades() {
		Properties properties = new Properties();
		properties.put("mail.smtp.host",host);
		properties.put("mail.smtp.user",senderEmail);
		properties.put("mail.smtp.password", senderPassword);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth","true");
		properties.put("mail.smtp.starttls.enable","true");
		return properties;
	}
}
