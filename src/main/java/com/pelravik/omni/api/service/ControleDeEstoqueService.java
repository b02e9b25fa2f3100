/*
 * Keeps product and customization-value stock in step with orders. The subtract and sum methods
 * reload each entity by id, apply the quantity and set or clear the out-of-stock flag, skipping
 * anything marked as having unlimited stock. The validate methods walk an order's items,
 * composed-product parts and promotion baskets. They throw an ApiException with a message key when
 * stock is empty or smaller than the requested quantity. Product stock is a BigDecimal and
 * customization-value stock is a Double.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CestaDePromocao;
import com.pelravik.omni.api.model.entity.ItemDoPedido;
import com.pelravik.omni.api.model.entity.ItemDoPedidoPorPromocao;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.util.NullUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ControleDeEstoqueService {

	@Autowired
	private ValorDaPersonalizacaoRepository customizationValueRepository;

	@Autowired
	private ProdutoRepository produtoRepository;

	@Transactional
	public void subtractCustomizationValueFromStock(Set<ValorDaPersonalizacao> customizationValues, Double quantity) {
		for (ValorDaPersonalizacao value : customizationValues) {
			// The unlimited flag is read from the passed value, not the reloaded one. The row is
			// reloaded so the subtraction uses the stored stock, and get() requires the id to
			// exist.
			if (!value.getEstoqueIlimitado()) {
				ValorDaPersonalizacao edit = this.customizationValueRepository.findById(value.getId()).get();
				edit.setEstoque(new Double(edit.getEstoque() - quantity));
				// Stock at or below zero marks the value out of stock; for example, 3 minus 3
				// gives 0 and sets emFalta. Stock can go negative.
				if (edit.getEstoque() < 0 || edit.getEstoque() == 0) {
					edit.setEmFalta(true);
				}
				this.customizationValueRepository.save(edit);
			}
		}
	}

	@Transactional
	public void subtractProductFromStock(Produto product, Double quantity) {
		if (!product.getEstoqueIlimitado()) {
			Produto edit = this.produtoRepository.findById(product.getId()).get();
			edit.setEstoque(edit.getEstoque().subtract(new BigDecimal(quantity)));
			// A compareTo result of -1 or 0 means stock is at or below zero, so a product holding
			// 2 units that sells 2 becomes emFalta.
			if (edit.getEstoque().compareTo(BigDecimal.ZERO) == -1 ||
				edit.getEstoque().compareTo(BigDecimal.ZERO) == 0) {
				edit.setEmFalta(true);
			}
			this.produtoRepository.save(edit);
		}
	}

	@Transactional
	public void sumCustomizationValueFromStock(Set<ValorDaPersonalizacao> customizationValues, Double quantity) {
		for (ValorDaPersonalizacao value : customizationValues) {
			if (!value.getEstoqueIlimitado()) {
				ValorDaPersonalizacao edit = this.customizationValueRepository.findById(value.getId()).get();
				edit.setEstoque(new Double(edit.getEstoque() + quantity));
				// The flag is cleared only once stock reaches 1, so going from 0 to 0.5 leaves the
				// value out of stock.
				if (edit.getEstoque() >= 1) {
					edit.setEmFalta(false);
				}
				this.customizationValueRepository.save(edit);
			}
		}
	}

	@Transactional
	public void sumProductToStock(Produto product, Double quantity) {
		if (!product.getEstoqueIlimitado()) {
			Produto edit = this.produtoRepository.findById(product.getId()).get();
			edit.setEstoque(edit.getEstoque().add(new BigDecimal(quantity)));
			// Uses the same threshold as customization values: stock must reach at least 1 before
			// the product stops being flagged out of stock.
			if (edit.getEstoque().doubleValue() >= 1) {
				edit.setEmFalta(false);
			}
			this.produtoRepository.save(edit);
		}
	}

	public void validateCustomizationValueOnStock(Pedido order) throws ApiException {
		for (ItemDoPedido item : order.getItensDoPedido()) {
			for (ValorDaPersonalizacao value : item.getValoresDasPersonalizacoes()) {
				ValorDaPersonalizacao currentValue = this.customizationValueRepository.findById(value.getId()).get();
				// Here the unlimited flag comes from the reloaded value, so the stored setting
				// decides.
				if (Boolean.TRUE.equals(currentValue.getEstoqueIlimitado())) {
					continue;
				}
				// Empty stock gives msg.erro.129. Otherwise an item quantity above stock, such as
				// 3 wanted against 2 held, gives msg.erro.130. Each item's quantity is checked on
				// its own against each value.
				if (currentValue.getEstoque() == 0) {
					throw new ApiException("msg.erro.129", value.getDescricao());
				} else if (item.getQuantidade() > currentValue.getEstoque()) {
					throw new ApiException("msg.erro.130", value.getDescricao());
				}
			}
		}
	}

	public void validateOrderItemsOnStock(Pedido order) throws ApiException {
		for (ItemDoPedido item : order.getItensDoPedido()) {
			// A plain product is checked directly. An item without one is treated as a composed
			// product whose ids come as a comma-separated string.
			if (NullUtil.isNotNull(item.getProduto())) {
				if (!item.getProduto().getEstoqueIlimitado()) {
					Produto product = this.produtoRepository.findById(item.getProduto().getId()).get();
					this.validadeProductOnStock(item, product);
				}
			} else {
				// Each piece must be plain digits; for example, "12,15" becomes [12, 15], while
				// spaces or empty pieces make new Long throw NumberFormatException.
				List<Long> productsIds =
				Arrays.asList(item.getProdutoComposto().getProdutosIds().split(","))
						.stream()
						.map(id -> new Long(id))
						.collect(Collectors.toList());

				List<Produto> products = this.produtoRepository.findByIdIn(productsIds);

				for (Produto product : products) {
					if (!product.getEstoqueIlimitado()) {
						// Each part is compared with the full item quantity, so two units of a
						// composed item need two units of every part.
						this.validadeProductOnStock(item, product);
					}
				}
			}
		}
	}

	public void validateProductPromotionBasketsOnStock(Pedido order) throws ApiException {
		for (CestaDePromocao cesta : order.getCestasDePromocao()) {
			for (ItemDoPedidoPorPromocao item : cesta.getItens()) {
				if (NullUtil.isNotNull(item.getProduto())) {
					if (!item.getProduto().getEstoqueIlimitado()) {
						Produto product = this.produtoRepository.findById(item.getProduto().getId()).get();
						// Basket checks follow the same rules, but their messages also carry the
						// promotion title.
						this.validateProductOnStock(cesta, item, product);
					}
				} else {
					List<Produto> products = this.listProductsFromPromotionComposedProduct(item);
					for (Produto product : products) {
						if (!product.getEstoqueIlimitado()) {
							this.validateProductOnStock(cesta, item, product);
						}
					}
				}
			}
		}
	}

	private List<Produto> listProductsFromPromotionComposedProduct(ItemDoPedidoPorPromocao orderItem) {
		List<Long> productsIds =
		Arrays.asList(orderItem.getProdutoComposto().getProdutosIds().split(","))
				.stream()
				.map(id -> new Long(id))
				.collect(Collectors.toList());

		return this.produtoRepository.findByIdIn(productsIds);
	}

	private void validadeProductOnStock(ItemDoPedido item, Produto product) throws ApiException {
		// compareTo is used so that zero stock at any scale, such as 0.00, counts as empty.
		// Negative stock skips this branch and fails the quantity check instead.
		if (product.getEstoque().compareTo(BigDecimal.ZERO) == 0) {
			throw new ApiException("msg.erro.129", product.getNome());
		} else if (item.getQuantidade() > product.getEstoque().doubleValue()) {
			throw new ApiException("msg.erro.130", product.getNome());
		}
	}

	private void validateProductOnStock(CestaDePromocao promotionBasket, ItemDoPedidoPorPromocao item, Produto product) throws ApiException {
		if (product.getEstoque().compareTo(BigDecimal.ZERO) == 0) {
			throw new ApiException("msg.erro.131", product.getNome(), promotionBasket.getPromocao().getTitulo());
		} else if (item.getQuantidade().doubleValue() > product.getEstoque().doubleValue()) {
			throw new ApiException("msg.erro.132", product.getNome(), promotionBasket.getPromocao().getTitulo());
		}
	}
}
