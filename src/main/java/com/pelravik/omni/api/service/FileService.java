/*
 * Resolves folders under the API repository root (a separate test root when running under JUnit),
 * builds public image URLs for company gallery items, emblems and segments, and writes uploaded
 * Base64 images and their resized thumbnails to disk. A thumbnail sits in its original's folder
 * under the same name prefixed with "_", and the URL builders (when isThumbnail is true) and
 * getThumnailFileName apply that same prefix, so the naming must stay in step across them.
 * saveThumbnailFile reads the original through getFile, so the full image must already be on disk
 * before it is called. The path getters treat a missing folder differently: some return null,
 * getEmblemsPath throws, and the gallery lookup only logs.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Emblema;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ProdutoDoCatalogo;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.PromocaoView;
import com.pelravik.omni.api.util.EnviromentUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileService.class);

    @Autowired
    ServletContext context;

    /**
     * Copies the whole tree with commons-io; relative path strings resolve against the process
     * working directory.
     */
    public void copyDirectory(final String sourceDirectoryLocation, final String destinationDirectoryLocation)
            throws IOException {
        File sourceDirectory = new File(sourceDirectoryLocation);
        File destinationDirectory = new File(destinationDirectoryLocation);
        FileUtils.copyDirectory(sourceDirectory, destinationDirectory);
    }

    /**
     * Same as copyDirectory but for a single file; commons-io creates the destination's parent
     * folders as needed.
     */
    public void copyFile(final String sourceFilePath, final String destinationFilePath) throws IOException {
        File sourceFile = new File(sourceFilePath);
        File destinationFile = new File(destinationFilePath);

        FileUtils.copyFile(sourceFile, destinationFile);
    }

    public void deleteCompanyFolder(Long companyId) throws ApiException, IOException {
    }

    /**
     * Obtém o objeto File referente ao PATH informado ou null se o arquivo não
     * existir
     *
     * @param caminhoArquivo File relativo ao caminho do arquivo
     * @return File Arquivo
     * @throws ApiException
     */
    public File getFile(final String caminhoArquivo) throws ApiException {
        // Every failure is caught below, including the directory check and any error from
        // FileUtil.getDir. Callers therefore get null, plus a warning in the log, for a missing
        // file, a directory or a bad path alike, and never see an exception from this method.
        try {
            Path path = FileUtil.getDir(caminhoArquivo);
            if (!Files.exists(path)) {
                return null;
            }

            File arquivo = path.toFile();

            if (arquivo.isDirectory()) {
                throw new IllegalArgumentException("O parâmetro \"caminho\" é um diretório");
            }

            return arquivo;
        } catch (Exception e) {
            LOGGER.warn(Message.getInstance().getMessage("erro.api.padrao", "ao obter arquivo: " + e.getMessage()));
            return null;
        }
    }

    public String getEmblemsPath() throws ApiException {
        // Builds <root>/emblemas and, unlike getCompanyPath, throws ApiException when that folder
        // is missing instead of returning null.
        StringBuilder srcPath = new StringBuilder(EnviromentUtil.isJUnitTest() ? Domains.PATH_REPOSITORIO_API_TEST : Domains.PATH_REPOSITORIO_API)
                .append(File.separator).append("emblemas");
        Path path = Paths.get(srcPath.toString());
        if (Files.notExists(path)) {
            throw new ApiException("erro.api.padrao", "O Caminho dos emblemas não encontrado!");
        }
        return path.toString();
    }

    /**
     * Obtém o diretório da empresa
     * <pre>
     *              Empresas
     *              ├─{ ID }
     *              ├──── galeria
     * </pre>
     * @param id
     * @param extraPath
     * @param returnNullIfNotExists
     * @return
     * @throws ApiException
     */
    public String getCompanyPath(String id, String extraPath, Boolean returnNullIfNotExists) throws ApiException {
        // For example, id "7" and extraPath "galeria" give <root>/empresas/7/galeria, using the
        // platform separator throughout.
        StringBuilder srcPath = new StringBuilder(EnviromentUtil.isJUnitTest() ? Domains.PATH_REPOSITORIO_API_TEST : Domains.PATH_REPOSITORIO_API)
                .append(File.separator).append("empresas")
                .append(File.separator).append(id);
        if (StringUtil.isNotBlank(extraPath)) {
            srcPath.append(File.separator).append(extraPath);
        }
        Path path = Paths.get(srcPath.toString());
        // The existence check runs only when returnNullIfNotExists is true; otherwise the path
        // string is returned whether or not it exists on disk.
        return returnNullIfNotExists ? (Files.notExists(path) ? null : path.toString()) : path.toString();
    }

    public String getCompanyUrl(Long id, String extraPath) {
        // URLs always use "/" rather than File.separator. With extraPath the result ends in "/",
        // so callers append a bare file name: id 7 and "galeria/produtos" plus "a.jpg" give
        // .../empresas/7/galeria/produtos/a.jpg. Without extraPath there is no trailing slash.
        String url = "https://images.example/".concat("empresas").concat("/").concat(id.toString());
        if (StringUtil.isNotBlank(extraPath)) {
            return url.concat("/").concat(extraPath).concat("/");
        }
        return url;
    }

    /**
     * Obtém o diretório da galeria de imagens para a empresa
     * <pre>
     *              Empresas
     *              ├─{ ID }
     *              ├──── galeria
     * </pre>
     * @param empresaId
     * @return
     * @throws ApiException
     */
    public String getCompanyGaleryPath(Long empresaId, String subdir) throws ApiException {
        // Passing true here makes a missing company folder yield null. A missing galeria or subdir
        // folder below it is only logged, and its path is still returned.
        String companyPath = getCompanyPath(empresaId.toString(), null, true);
        String uri = companyPath == null ? null : companyPath + File.separator + "galeria";
        if (StringUtil.isNotBlank(uri)) {
            if (StringUtil.isNotBlank(subdir)) {
                uri = uri + File.separator + subdir;
            }
            Path path = Paths.get(uri);
            if (Files.notExists(path)) {
                LOGGER.warn(String.format("Caminho da Galeria de imagens da Empresa ID [%s] não foi encontrado!", empresaId));
            }
            return path.toString();
        }
        return null;
    }

    /**
    * <pre>
    *              { URL }
    *              ├──── blank.jpg    
    * </pre>
    * @return
    * @throws ApiException
    */
   public String getBlankPictureUrl() throws ApiException {
	  return "https://images.example/".concat("blank.jpg");
   }
   
    /**
     * <pre>
     *              { URL }
     *              ├──── { filename }    
     * </pre>
     * @param filename
     * @return
     * @throws ApiException
     */
    public String getPictureUrl(String filename) throws ApiException {
        return "https://images.example/".concat(filename);
    }

    /**
     * <pre>
     *              Emblemas
     *              ├────{ ID }    
     * </pre>
     * @param emblem
     * @return
     * @throws ApiException
     */
    public String getPictureUrl(Emblema emblem) throws ApiException {
        return "https://images.example/".concat("emblemas")
                .concat("/").concat(emblem.getCaminhoFoto());
    }

    /**
     * <pre>
     *              Empresas
     *              ├─{ ID }
     *              ├──── galeria
     *              ├─────────── categorias
     *              ├──────────────────── destaques
     * </pre>
     *
     * @param category
     * @param isThumbnail
     * @return URL da imagem da categoria
     */
    public String getPictureUrl(CategoriaDoProduto category, boolean isThumbnail) {
        // The thumbnail name is the stored photo name with a "_" prefix, matching the files that
        // saveThumbnailFile writes next to the original.
        String filename = isThumbnail ? "_".concat(category.getCaminhoFoto()) : category.getCaminhoFoto();
        return getCompanyUrl(category.getEmpresa().getId(), "galeria/categorias/destaques").concat(filename);
    }

    /**
     * <pre>
     *              Empresas
     *              ├─{ ID }
     *              ├──── galeria
     *              ├─────────── destaques
     * </pre>
     *
     * @param spotlight
     * @param isThumbnail
     * @return URL da imagem do produto em destaque
     */
    public String getPictureUrl(EmpresaProdutoEmDestaque spotlight, boolean isThumbnail) {
        String filename = isThumbnail ? "_".concat(spotlight.getCaminhoFoto()) : spotlight.getCaminhoFoto();
        return getCompanyUrl(spotlight.getProduto().getEmpresa().getId(), "galeria/destaques").concat(filename);
    }

    /**
     * <pre>
     *              Empresas
     *              ├─{ ID }
     *              ├──── galeria
     *              ├─────────── produtos
     * </pre>
     *
     * @param product
     * @param isThumbnail
     * @return URL da imagem do produto
     */
    public String getPictureUrl(Produto product, boolean isThumbnail) {
        // A blank photo path gives an empty string rather than a folder URL with no file name.
        if (StringUtil.isBlank(product.getCaminhoFoto())) {
            return "";
        }
        String filename = isThumbnail ? "_".concat(product.getCaminhoFoto()) : product.getCaminhoFoto();
        return getCompanyUrl(product.getEmpresa().getId(), "galeria/produtos").concat(filename);
    }

    public String getPictureUrl(ProdutoDoCatalogo product, boolean isThumbnail) {
        if (StringUtil.isBlank(product.getCaminhoFoto())) {
            return "";
        }
        String filename = isThumbnail ? "_".concat(product.getCaminhoFoto()) : product.getCaminhoFoto();
        return getCompanyUrl(product.getEmpresa().getId(), "galeria/produtos").concat(filename);
    }

    /**
     * The company id comes from the caller here, not from the projection, and goes straight into
     * the gallery URL.
     */
    public String getPictureUrl(ProdutoView product, Long companyId, boolean isThumbnail) {
        if (StringUtil.isBlank(product.getCaminhoFoto())) {
            return "";
        }
        String filename = isThumbnail ? "_".concat(product.getCaminhoFoto()) : product.getCaminhoFoto();
        return getCompanyUrl(companyId, "galeria/produtos").concat(filename);
    }

    /**
     * <pre>
     *         Empresas
     *         ├─{ ID }
     *         ├──── galeria
     *         ├─────────── promocoes
     * </pre>
     *
     * @param promotion
     * @param isThumbnail
     * @return URL da imagem da promoção
     */
    public String getPictureUrl(Promocao promotion, boolean isThumbnail) {
        String filename = isThumbnail ? "_".concat(promotion.getCaminhoFoto()) : promotion.getCaminhoFoto();
        return getCompanyUrl(promotion.getEmpresa().getId(), "galeria/promocoes").concat(filename);
    }

    public String getPictureUrl(PromocaoView promotion, Long companyId, boolean isThumbnail) {
        String filename = isThumbnail ? "_".concat(promotion.getCaminhoFoto()) : promotion.getCaminhoFoto();
        return getCompanyUrl(companyId, "galeria/promocoes").concat(filename);
    }

    /**
     * <pre>
     *         Segmentos
     *         ├─{ ID }
     * </pre>
     * @param segment
     * @return
     * @throws ApiException
     */
    public String getPictureUrl(Segmento segment) throws ApiException {
        return "https://images.example/".concat("segmentos").concat("/").concat(segment.getCaminhoFoto());
    }
    
    /**
     * Obtém o diretório root do repositório
     * <pre>
     *             { API }                   
     * </pre>
     *
     * @return Caminho do diretório raiz do repositório
     */
    public String getRootPath() {
        // The root is picked by the same JUnit check as the other path getters; null means the
        // root folder is missing on disk.
        Path path = Paths.get(EnviromentUtil.isJUnitTest() ? Domains.PATH_REPOSITORIO_API_TEST : Domains.PATH_REPOSITORIO_API);
        return Files.notExists(path) ? null : path.toString();
    }

    /**
     * Obtém o diretório padrão do repositório
     * <pre>
     *             { API }
     *             ├──── padrões                   
     * </pre>
     *
     * @return Caminho do diretório padrão
     */
    public String getDefaultsPath() {
        // Resolves <root>/padroes, returning null when that folder does not exist.
        Path path = Paths.get((EnviromentUtil.isJUnitTest() ? Domains.PATH_REPOSITORIO_API_TEST : Domains.PATH_REPOSITORIO_API) + File.separator + "padroes");
        return Files.notExists(path) ? null : path.toString();
    }

    public String getThumnailFileName(String fileName) throws ApiException {
        // A blank name is rejected; "a.jpg" becomes "_a.jpg", the same prefix used for thumbnail
        // files and URLs.
        if (StringUtil.isBlank(fileName)) {
            throw new ApiException("erro.api.padrao", "O parâmetro \"filename\" não foi informado!");
        }
        return "_".concat(fileName);
    }

    /**
     * Salva um arquivo de imagem em BASE64 no PATH especificado
     *
     * @param caminhoArquivo Caminho para salvar o objeto em disco
     * @param arquivoBase64 Objeto em BASE64
     */
    public void saveBase64File(String caminhoArquivo, String arquivoBase64) throws ApiException {
        try {
            // The Base64 text is decoded before any file is touched, so a decoding failure leaves
            // nothing on disk.
            byte[] bytes = FileUtil.decodeBase64(arquivoBase64);
            // createFile fails when the target already exists, so an existing image is never
            // overwritten; that case is caught below and only logged.
            Path path = Files.createFile(Paths.get(caminhoArquivo));
            Files.write(path, bytes);
            File savedPicture = new File(path.toString());
            // Each of these three calls passes ownerOnly false, so execute, write and read are
            // granted to all users, not just the file's owner.
            savedPicture.setExecutable(true, false);
            savedPicture.setWritable(true, false);
            savedPicture.setReadable(true, false);
        } catch (FileAlreadyExistsException e) {
            LOGGER.warn("A imagem não foi salva porque ela já existe!");
        } catch (IOException e) {
            throw new ApiException("erro.api.padrao", "Erro ao salvar arquivo: " + e.getMessage());
        }
    }

    public void saveThumbnailFile(String filePath, String base64File, int thumbnailSize) throws ApiException {
        try {
            // getFile returns null for a missing path or a directory, and in that case the method
            // returns without writing anything or reporting it.
            File originalImg = getFile(filePath);
            if (originalImg != null && originalImg.exists()) {
                // The thumbnail goes in the same folder with "_" before the file name:
                // /r/empresas/7/galeria/produtos/a.png becomes
                // /r/empresas/7/galeria/produtos/_a.png. With no separator in the path,
                // lastIndexOf gives -1 and the result is "_" plus the whole path.
                String thumbFilePath = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1) + "_" + filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
                ByteArrayOutputStream thumbOutput = new ByteArrayOutputStream();
                BufferedImage thumbImg = null;
                BufferedImage img = ImageIO.read(originalImg);
                // With a single target size, imgscalr fits the image within thumbnailSize pixels
                // on its longer side and keeps the aspect ratio; SPEED favours fast scaling and
                // the antialias op softens the result.
                thumbImg = Scalr.resize(img, Scalr.Method.SPEED, thumbnailSize, Scalr.OP_ANTIALIAS);
                // The image format name comes from the file's extension without its dot, so
                // "a.png" is encoded as "png", and the thumbnail keeps the original's format.
                ImageIO.write(thumbImg, StringUtil.obterExtensao(filePath).replace(".", ""), thumbOutput);
                // The image is first encoded in memory and then written out in one step;
                // try-with-resources closes the stream. Unlike saveBase64File, FileOutputStream
                // truncates any existing thumbnail.
                try (OutputStream thumbFileOutput = new FileOutputStream(thumbFilePath)) {
                    thumbOutput.writeTo(thumbFileOutput);
                }
                File savedThumb = new File(thumbFilePath);
                savedThumb.setExecutable(true, false);
                savedThumb.setWritable(true, false);
                savedThumb.setReadable(true, false);
            }
        } catch (IOException e) {
            // Only I/O errors are wrapped into ApiException; the same error key is used as for
            // other file failures, with a thumbnail-specific detail.
            throw new ApiException("erro.api.padrao", "Erro ao salvar miniatura: " + e.getMessage());
        }
    }
}
