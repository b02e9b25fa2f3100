/*
 * Builds Firebase Cloud Messaging payloads and posts them as JSON to the configured endpoint, with
 * a new RestTemplate for each send. enviarRecado sends a plain title and body to one device with
 * the key the caller passes. notificarAtualizacaoDoPedido finds the customer's newest token for
 * the order's company and channel, sends a status message with a redirect target, and retries on
 * server errors. notifyNewOrder alerts the company's own device. The methods share only the
 * injected collaborators and the endpoint URL, so they keep no state between calls and need no
 * call order.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Origem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.TipoToken;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.Token;
import com.pelravik.omni.api.model.entity.dto.Data;
import com.pelravik.omni.api.model.entity.dto.FCMNotification;
import com.pelravik.omni.api.model.entity.dto.Notification;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.TokenRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

@Deprecated

@Service
public class PushNotificationService {

	@Autowired
	private EmpresaService companyService;
	
	@Autowired
	private ClienteRepository customerRepository;
	
	@Autowired
	private TokenRepository fcmTokenRepository;
	
	@Autowired
	private ObjectMapper objectMapper;
	
	/**
	 * Taken from omni.fcm.url; the URL after the colon is used only when that property is absent.
	 */
	@Value("${omni.fcm.url:https://fcm.googleapis.com/fcm/send}")
	private String fcmUrl;
	
	/**
	 * The templates are filled by String.format in argument order: first the order id, then, for
	 * the update message, the status description and the formatted update time.
	 */
	private static final String TPL_PN_TITLE_ATUALIZACAO_PEDIDO = "Acompanhamento de pedido nº %s";
	
	private static final String TPL_PN_MSG_ATUALIZACAO_PEDIDO = "O pedido nº %s foi atualizado para \"%s\" em %s.\nToque aqui para acompanhar seu pedido.";
	
	private static final String TPL_PN_MSG_PEDIDO_CANCELADO = "O pedido nº %s foi cancelado. Entre em contato para saber o motivo.";
	
	/**
	 * No data block is set, only the notification. The key is appended after "key=", so a null key
	 * produces the header text key=null. Any HTTP error from exchange leaves the method.
	 */
	@Async("notifyCustomerScrapExecutor")
	public void enviarRecado(String clienteFcmToken, String titulo, String mensagem, String fcmTokenEmpresa) throws JsonProcessingException {
		FCMNotification notificacao = new FCMNotification();
		Notification notification = new Notification();
		notification.setBody(mensagem);
		notification.setTitle(titulo);
		notification.setSound("default");
		notificacao.setNotification(notification);
		notificacao.setTo(clienteFcmToken);
		notificacao.setPriority("high");
		
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.add("Authorization", "key=" + fcmTokenEmpresa);

		RestTemplate restTemplate = new RestTemplate();

		HttpEntity<String> request = new HttpEntity<String>(objectMapper.writeValueAsString(notificacao), headers);
		restTemplate.exchange(fcmUrl, HttpMethod.POST, request, String.class);
		
	}
	
	@Async("notifyOrderExecutor")
	public void notificarAtualizacaoDoPedido(Pedido pedido) throws JsonProcessingException, ApiException {
		
		Token fcmToken = null;
		// Only Origem.APP maps to an APP token; every other origin looks up a WEB token.
		TipoToken tipoToken = pedido.getOrigem().equals(Origem.APP) ? TipoToken.APP : TipoToken.WEB;

		// Optional.get throws NoSuchElementException when the customer id has no row.
		Cliente customer = customerRepository.findById(pedido.getCliente().getId()).get();
		
		// Among the tokens matching customer, company and type, the one with the highest id wins;
		// if none is found, fcmToken stays null and nothing is sent.
		fcmToken = fcmTokenRepository.findTopByUsuarioIdAndEmpresaIdAndTipoOrderByIdDesc(
				customer.getId(), pedido.getEmpresa().getId(), tipoToken)
						.orElse(null);
		
		Empresa company = companyService.findById(pedido.getEmpresa().getId());
		
		// A token and a non-blank company server key are both required, even for WEB tokens, whose
		// header later uses a different key.
		if (NullUtil.isNotNull(fcmToken) && NullUtil.isNotNull(company.getFcmTokenServidor()) && StringUtil.isNotBlank(company.getFcmTokenServidor())) {
			FCMNotification fcmNotification = new FCMNotification();
			Notification notification = new Notification();
			Data data = new Data();
			
			String body = "";
			// For example, order 42 that is not cancelled gets "O pedido nº 42 foi atualizado
			// para" followed by its status description and its update time as dd/MM/yyyy às
			// HH:mm:ss. A cancelled order gets the shorter cancellation text instead.
			if (!pedido.getSituacao().equals(SituacaoDoPedido.CANCELADO)) 
				body = String.format(TPL_PN_MSG_ATUALIZACAO_PEDIDO, pedido.getId(), pedido.getSituacao().getDescricao(), 
					DateUtil.format("dd/MM/yyyy 'às' HH:mm:ss", pedido.getDataAtualizacaoPedido()));
			else
				body = String.format(TPL_PN_MSG_PEDIDO_CANCELADO, pedido.getId());
			
			notification.setBody(body);
			notification.setTitle(String.format(TPL_PN_TITLE_ATUALIZACAO_PEDIDO, pedido.getId()));
			notification.setSound("default");
			
			// The app receives a fixed route name. Other origins receive idStore with the path
			// appended directly, with no separator inserted.
			if (pedido.getOrigem().equals(Origem.APP))
				data.setRedirecionarParaAcompanhamento("exibir-pedido-em-andamento");
			else 
				data.setRedirecionarParaAcompanhamento(pedido.getEmpresa().getIdStore() + "store/home/last-order-detail");
			
			data.setPedidoId(pedido.getId());
			fcmNotification.setNotification(notification);
			fcmNotification.setData(data);
			fcmNotification.setTo(fcmToken.getToken());
			fcmNotification.setPriority("high");

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			
			// APP tokens are authorised with the company's server key; WEB tokens use the fixed
			// web key string.
			String token = fcmToken.getTipo().equals(TipoToken.APP) 
					? company.getFcmTokenServidor()
					: "YOUR_FCM_WEB_SERVER_KEY";
			
					headers.add("Authorization", "key=" + token);

			RestTemplate restTemplate = new RestTemplate();

			HttpEntity<String> request = new HttpEntity<String>(objectMapper.writeValueAsString(fcmNotification), headers);
			
			// tentativa runs from 0 to 3, so there are at most four sends. Client errors and other
			// exceptions are not caught and end the loop at once.
			for (int tentativa = 0; ; tentativa++) {
				try {
					restTemplate.exchange(fcmUrl, HttpMethod.POST, request, String.class);
					break;
				} catch (HttpServerErrorException e) {
					// Retry up to 3 times on FCM server errors, on the current thread with the
					// same request; the last error propagates.
					if (tentativa >= 3) {
						throw e;
					}
				}
			}
			
		}
	}
	
	/**
	 * Sends only when the company has a non-blank device token. It uses a fixed company-app key
	 * and a click action for the company app, and makes a single attempt with no retry.
	 */
	@Async("notifyOrderExecutor")
	public void notifyNewOrder(Pedido order) throws ApiException, JsonProcessingException {
		if (StringUtil.isNotBlank(order.getEmpresa().getTokenFcm())) {
			
			Notification notification = new Notification();
			notification.setTitle("Novo Pedido");
			notification.setBody(String.format("Você tem um novo pedido: No. %s", order.getId()));
			notification.setSound("default");
			notification.setClick_action("APP_EMPRESAS_ACTIVITY");
			
			FCMNotification fcmNotification = new FCMNotification();
			fcmNotification.setNotification(notification);
			fcmNotification.setTo(order.getEmpresa().getTokenFcm());
			fcmNotification.setPriority("high");
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("Authorization", "key=YOUR_FCM_COMPANY_APP_SERVER_KEY");

			RestTemplate restTemplate = new RestTemplate();

			HttpEntity<String> request = new HttpEntity<String>(objectMapper.writeValueAsString(fcmNotification), headers);
			
			restTemplate.exchange(fcmUrl, HttpMethod.POST, request, String.class);
		}
	}

}
