/*
 * Reads a company's configuration entries and resolves each value, falling back to the
 * configuration's default when the company has none. A single lookup returns the entity itself.
 * The list lookup maps every entry to a DTO. For image-typed entries the DTO carries the image
 * file encoded as Base64 instead of the stored name, read from the company's folder for a company
 * value or from the root folder for the default.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.TipoValorConfiguracao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.dto.EmpresaConfiguracaoDto;
import com.pelravik.omni.api.repository.ConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class EmpresaConfiguracaoService {

	private static final Logger LOGGER = LoggerFactory.getLogger(EmpresaConfiguracaoService.class);

	@Autowired
	ConfiguracaoRepository configuracaoRepository;

	@Autowired
	EmpresaConfiguracaoRepository empresaConfiguracaoRepository;

	@Autowired
	FileService fileService;

	public EmpresaConfiguracao findByEmpresaIdAndName(Long empresaId, String nome) throws ApiException {

		EmpresaConfiguracao configuracao = empresaConfiguracaoRepository
				.findByEmpresaIdAndConfiguracaoNome(empresaId, nome).orElseThrow(() -> new ApiException(
						"erro.entidade.nao.encontrada", "Configuração da Empresa", empresaId.toString()));

		// A blank company value, not only a null one, is replaced by the default on the returned
		// entity.
		if (StringUtil.isBlank(configuracao.getValor())) {
			configuracao.setValor(configuracao.getConfiguracao().getValorPadrao());
		}
		return configuracao;
	}

	public List<EmpresaConfiguracaoDto> obterConfiguracoes(Long empresaId) throws ApiException {
		List<EmpresaConfiguracao> configuracoes = empresaConfiguracaoRepository.findByEmpresaId(empresaId);

		configuracoes.forEach(configuracao -> {
			// Here only a null value takes the default. A blank value stays as it is and is
			// resolved later in converterParaDto, which checks for blankness.
			if (NullUtil.isNull(configuracao.getValor()))
				configuracao.setValor(configuracao.getConfiguracao().getValorPadrao());
		});
		// An empty list means the company has no configuration entries, and it is reported as the
		// company not being found.
		if (CollectionUtils.isEmpty(configuracoes))
			throw new ApiException("erro.entidade.nao.encontrada", "Empresa");

		return configuracoes.stream().map(config -> converterParaDto(config)).collect(Collectors.toList());
	}

	private EmpresaConfiguracaoDto converterParaDto(EmpresaConfiguracao empresaConfiguracao) {
		EmpresaConfiguracaoDto dto = new EmpresaConfiguracaoDto();
		dto.setId(empresaConfiguracao.getId());
		dto.setNome(empresaConfiguracao.getConfiguracao().getNome());
		dto.setDescricao(empresaConfiguracao.getConfiguracao().getDescricao());

		if (empresaConfiguracao.getConfiguracao().getTipoValor().equals(TipoValorConfiguracao.IMAGEM)) {
			try {
				String valor = StringUtil.isNotBlank(empresaConfiguracao.getValor()) ? empresaConfiguracao.getValor()
						: empresaConfiguracao.getConfiguracao().getValorPadrao();

				File imagem = null;
				// Branches on the company's own value rather than on valor. A custom image is read
				// from the company path, while the default image is read from the root path.
				if (!StringUtil.isBlank(empresaConfiguracao.getValor())) {
					String pathEmpresa = fileService.getCompanyPath(empresaConfiguracao.getEmpresa().getId().toString(),
							null, true);

					if (StringUtil.isNotBlank(pathEmpresa)) 
						imagem = fileService.getFile(pathEmpresa + File.separator + valor);
				} else {
					imagem = fileService.getFile(fileService.getRootPath().concat(File.separator).concat(valor));
				}

				// A missing file, or a blank company path, leaves imagem null and so the DTO value
				// null.
				dto.setValor(NullUtil.isNotNull(imagem) ? FileUtil.encodeToBase64(imagem) : null);
			} catch (ApiException e) {
				// A file-lookup ApiException is only logged, so the DTO is still returned, with a
				// null value.
				LOGGER.error(e.getMessage());
			}
		} else {
			dto.setValor(StringUtil.isNotBlank(empresaConfiguracao.getValor()) ? empresaConfiguracao.getValor()
					: empresaConfiguracao.getConfiguracao().getValorPadrao());
		}
		return dto;
	}

}
