/*
 * Company-level endpoints under /empresas/{companyId}. They cover an existence check,
 * token-guarded deletion, store opening status, the full registration, branches, operating state
 * and last-access time. Each read endpoint hands the path id to the company service. Deletion
 * takes several steps in order: it reads a token header, looks the token up and validates it
 * through the token service, deletes the company record and then deletes its files.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TokenTemporario;
import com.pelravik.omni.api.model.entity.dto.EmpresaDto;
import com.pelravik.omni.api.model.projection.StatusDaLojaView;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.TokenTemporarioService;
import com.pelravik.omni.api.util.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/empresas/{companyId}")
public class EmpresaResource extends BaseResource {
	
	@Autowired private EmpresaService companyService;
	/**
	 * Used only by delete, to look up and validate the temporary token.
	 */
	@Autowired private TokenTemporarioService secureTokenService;
	
	@GetMapping(value = "/exists")
	public ResponseEntity<Boolean> companyExists(
			@PathVariable Long companyId) throws ApiException {
		// The service's boolean is wrapped in an explicit 200, so false is still returned with
		// status OK rather than an error status.
		return ResponseEntity.status(HttpStatus.OK).body(companyService.companyExists(companyId));
	}
	
	@DeleteMapping
    public ResponseEntity<Object> delete(@PathVariable Long companyId,
    		HttpServletRequest request) throws ApiException {
		
		try {
			
			// The token comes only from this request header. If StringUtil reports it blank,
			// deletion stops before any lookup.
			final String receivedToken = request.getHeader("pdag-secure-token");
			
			if(StringUtil.isBlank(receivedToken)) throw new ApiException("erro.token.nao.autorizado");
			
			// The token is looked up by company and value, and an empty Optional becomes an
			// ApiException. validateToken then checks the stored token against the received one
			// before anything is deleted.
			final TokenTemporario secureToken = secureTokenService.find(companyId, receivedToken)
					.orElseThrow(() -> new ApiException("erro.token", "não encontrado"));
			
			secureTokenService.validateToken(secureToken, receivedToken);
			
			// Record removal comes first, then the company's files. An exception from either step
			// lands in the catch below.
			companyService.delete(companyId);
			companyService.deleteCompanyFiles(companyId);
			
			return ResponseEntity.ok().body(true);
			
		} catch(Exception e) {
			// Any exception from the try, including the ApiExceptions thrown above, becomes a 400
			// response whose body is a one-entry map under "message". Success instead returns 200
			// with the body true.
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(Collections.singletonMap("message", e.getMessage()));
		}
    }
	
	@GetMapping("/atualizar")
	@Deprecated
	public ResponseEntity<StatusDaLojaView> obterDadosAtualizados(
			@PathVariable Long companyId,
			@RequestParam("clienteId") Long clienteId) throws ApiException {
		// Returns the company's store opening status with status 200.
		StatusDaLojaView storeStatus = companyService.getStoreOpeningStatus(companyId);
		return new ResponseEntity<StatusDaLojaView>(storeStatus, HttpStatus.OK);
	}
	
	@Deprecated
	@GetMapping("/atualizar/sem-cadastro/{orderId}")
	public ResponseEntity<StatusDaLojaView> obterDadosAtualizadosSemCadastro(
			@PathVariable Long companyId,
			@PathVariable Long orderId) throws ApiException {
		// Gives the same opening-status response as /atualizar. It is reached by a path that
		// carries an order id instead of a client query parameter.
		StatusDaLojaView storeStatus = companyService.getStoreOpeningStatus(companyId);
		return new ResponseEntity<StatusDaLojaView>(storeStatus, HttpStatus.OK);
	}
	
	@Deprecated
	@GetMapping
	public EmpresaDto obterEmpresa(@PathVariable Long companyId) throws ApiException {
		// Returns the company's full registration DTO from the service.
		return companyService.obterCadastroCompletoDaEmpresa(companyId);
	}

	@GetMapping("/obter-filiais")
	public List<EmpresaDto> obterFiliais(@PathVariable Long companyId) throws ApiException {
		// Lists the company's branches as DTOs.
		return companyService.obterFiliais(companyId);
	}
	
	@Deprecated
	@GetMapping(value = "/em-funcionamento")
	public boolean obterSituacaoFuncionamento(
			@PathVariable Long companyId) throws ApiException {
		// The service's raw boolean is the response body.
		return companyService.obterSituacaoDeFuncionamento(companyId);
	}
	
	@GetMapping(value = "/ultimo-acesso")
	public Date obterUltimoAcesso(
			@PathVariable Long companyId) throws ApiException {
		// The last-access time is returned as a Date and serialized by the JSON mapper.
		return companyService.obterHorarioDoUltimoAcesso(companyId);
	}
}
