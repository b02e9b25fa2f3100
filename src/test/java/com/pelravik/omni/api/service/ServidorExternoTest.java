package com.pelravik.omni.api.service;

import static org.junit.jupiter.api.Assertions.fail;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.SegmentoRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * Base of the tests of a service that calls an outside server: the settings point it at the
 * stand-ins of stubs/ (python3 stubs/run.py, as .ci/run starts them), which keep what they receive
 * under /tmp/omni/stubs/.
 */
@SpringBootTest
@ActiveProfiles("test")
abstract class ServidorExternoTest {

	private static final Path STUBS = Paths.get("/tmp/omni/stubs");

	@Autowired
	private EmpresaRepository empresaRepository;
	@Autowired
	private MunicipioRepository municipioRepository;
	@Autowired
	private SegmentoRepository segmentoRepository;

	/** A company saved (and committed) with its required links, filled in by preencher. */
	protected Empresa novaEmpresa(Consumer<Empresa> preencher) {
		Empresa empresa = new Empresa();
		empresa.setNomeFantasia("Empresa " + getClass().getSimpleName());
		empresa.setMunicipio(municipioRepository.findById(Domains.PedidoAgoraAdderss.CITY_ID).get());
		empresa.setSegmento(segmentoRepository.save(new Segmento(null, "Segmento " + getClass().getSimpleName(), null)));
		preencher.accept(empresa);
		return empresaRepository.save(empresa);
	}

	/** The text of the file a stand-in kept under /tmp/omni/stubs/pasta containing trecho, waited for up to 10 s. */
	protected static String aguardarArquivo(String pasta, String trecho) throws IOException, InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (Files.isDirectory(STUBS.resolve(pasta))) {
				List<Path> arquivos;
				try (Stream<Path> lista = Files.list(STUBS.resolve(pasta))) {
					arquivos = lista.filter(a -> !a.toString().endsWith(".part")).collect(Collectors.toList());
				}
				for (Path arquivo : arquivos) {
					String texto = new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
					if (texto.contains(trecho)) return texto;
				}
			}
			Thread.sleep(100);
		}
		return fail("nenhum arquivo em " + STUBS.resolve(pasta) + " contém " + trecho);
	}
}
