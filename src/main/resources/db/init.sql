-- Runs after Hibernate has created or updated the tables, on every start: each statement can run again.

CREATE EXTENSION IF NOT EXISTS unaccent;

-- The quantities of the order items are summed and read as a BigDecimal (PedidoRepository.findTop10Categories)
ALTER TABLE itens_pedidos ALTER COLUMN quantidade TYPE NUMERIC;

-- Promotion items of a product sold by a company between two days (orders marked as test left out),
-- added by PedidoRepository.findTop10Products to the plain items.
CREATE OR REPLACE FUNCTION count_promotion_sales_by_product(produto BIGINT, empresa BIGINT, inicio TIMESTAMP, fim TIMESTAMP)
RETURNS BIGINT LANGUAGE sql STABLE AS $$
    SELECT COUNT(ipp.id) FROM itens_pedidos_promocoes ipp
    INNER JOIN cestas_promocoes c ON ipp.cesta_promocao_id = c.id
    INNER JOIN pedidos pd ON c.pedido_id = pd.id
    WHERE ipp.produto_id = produto AND pd.empresa_id = empresa
    AND DATE(pd.dthr_pedido) BETWEEN DATE(inicio) AND DATE(fim) AND pd.ind_teste IS FALSE
$$;

CREATE OR REPLACE FUNCTION sum_promotion_sales_by_product(produto BIGINT, empresa BIGINT, inicio TIMESTAMP, fim TIMESTAMP)
RETURNS NUMERIC LANGUAGE sql STABLE AS $$
    SELECT SUM(ipp.valor) FROM itens_pedidos_promocoes ipp
    INNER JOIN cestas_promocoes c ON ipp.cesta_promocao_id = c.id
    INNER JOIN pedidos pd ON c.pedido_id = pd.id
    WHERE ipp.produto_id = produto AND pd.empresa_id = empresa
    AND DATE(pd.dthr_pedido) BETWEEN DATE(inicio) AND DATE(fim) AND pd.ind_teste IS FALSE
$$;

-- Fixed rows read by id through Domains
INSERT INTO perfis (id) VALUES (1), (2), (3), (4) ON CONFLICT (id) DO NOTHING;

INSERT INTO permissoes (id, descricao)
SELECT nextval('permissoes_seq'), v.descricao FROM (VALUES
    ('ROLE_ADMIN_ATENDIMENTO_PEDIDO_ALTERAR'),
    ('ROLE_ADMIN_ATENDIMENTO_PEDIDO_EXIBIR'),
    ('ROLE_ADMIN_ATENDIMENTO_PEDIDO_OBTER'),
    ('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_CRIAR'),
    ('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_EDITAR'),
    ('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_EXCLUIR'),
    ('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_LISTAR'),
    ('ROLE_ADMIN_BAIRRO_NAO_ATENDIDO_OBTER'),
    ('ROLE_ADMIN_CASHBACK_EDITAR'),
    ('ROLE_ADMIN_CASHBACK_LISTAR'),
    ('ROLE_ADMIN_CASHBACK_OBTER'),
    ('ROLE_ADMIN_CATEGORIA_PRODUTO_CRIAR'),
    ('ROLE_ADMIN_CATEGORIA_PRODUTO_EDITAR'),
    ('ROLE_ADMIN_CATEGORIA_PRODUTO_EXCLUIR'),
    ('ROLE_ADMIN_CATEGORIA_PRODUTO_LISTAR'),
    ('ROLE_ADMIN_CATEGORIA_PRODUTO_OBTER'),
    ('ROLE_ADMIN_CLIENTES_EDITAR'),
    ('ROLE_ADMIN_CLIENTES_LISTAR'),
    ('ROLE_ADMIN_CLIENTES_OBTER'),
    ('ROLE_ADMIN_CUPOM_DESCONTO_CRIAR'),
    ('ROLE_ADMIN_CUPOM_DESCONTO_EDITAR'),
    ('ROLE_ADMIN_CUPOM_DESCONTO_EXCLUIR'),
    ('ROLE_ADMIN_CUPOM_DESCONTO_LISTAR'),
    ('ROLE_ADMIN_CUPOM_DESCONTO_OBTER'),
    ('ROLE_ADMIN_CUPOM_UTILIZADO_CRIAR'),
    ('ROLE_ADMIN_CUPOM_UTILIZADO_EXCLUIR'),
    ('ROLE_ADMIN_CUPOM_UTILIZADO_LISTAR'),
    ('ROLE_ADMIN_CUPOM_UTILIZADO_OBTER'),
    ('ROLE_ADMIN_EMBLEMA_EXCLUIR'),
    ('ROLE_ADMIN_EMBLEMA_LISTAR'),
    ('ROLE_ADMIN_EMBLEMA_OBTER'),
    ('ROLE_ADMIN_EMPRESA_EDITAR'),
    ('ROLE_ADMIN_EMPRESA_OBTER'),
    ('ROLE_ADMIN_FEEDBACK_EDITAR'),
    ('ROLE_ADMIN_FEEDBACK_LISTAR'),
    ('ROLE_ADMIN_HISTORICO_PEDIDO_LISTAR'),
    ('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_CRIAR'),
    ('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_EDITAR'),
    ('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_EXCLUIR'),
    ('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_LISTAR'),
    ('ROLE_ADMIN_HORARIO_FUNCIONAMENTO_OBTER'),
    ('ROLE_ADMIN_MUNICIPIO_ATENDIDO_CRIAR'),
    ('ROLE_ADMIN_MUNICIPIO_ATENDIDO_EXCLUIR'),
    ('ROLE_ADMIN_MUNICIPIO_ATENDIDO_LISTAR'),
    ('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_CRIAR'),
    ('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_EDITAR'),
    ('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_EXCLUIR'),
    ('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_LISTAR'),
    ('ROLE_ADMIN_OPCAO_PAGTO_CARTAO_OBTER'),
    ('ROLE_ADMIN_PAGAMENTO_LISTAR'),
    ('ROLE_ADMIN_PARCELAMENTO_CRIAR'),
    ('ROLE_ADMIN_PARCELAMENTO_EDITAR'),
    ('ROLE_ADMIN_PARCELAMENTO_EXCLUIR'),
    ('ROLE_ADMIN_PARCELAMENTO_LISTAR'),
    ('ROLE_ADMIN_PARCELAMENTO_OBTER'),
    ('ROLE_ADMIN_PERSONALIZACAO_CRIAR'),
    ('ROLE_ADMIN_PERSONALIZACAO_EDITAR'),
    ('ROLE_ADMIN_PERSONALIZACAO_EXCLUIR'),
    ('ROLE_ADMIN_PERSONALIZACAO_LISTAR'),
    ('ROLE_ADMIN_PERSONALIZACAO_OBTER'),
    ('ROLE_ADMIN_PRODUTO_CRIAR'),
    ('ROLE_ADMIN_PRODUTO_DESTAQUE_CRIAR'),
    ('ROLE_ADMIN_PRODUTO_DESTAQUE_EDITAR'),
    ('ROLE_ADMIN_PRODUTO_DESTAQUE_EXCLUIR'),
    ('ROLE_ADMIN_PRODUTO_DESTAQUE_LISTAR'),
    ('ROLE_ADMIN_PRODUTO_DESTAQUE_OBTER'),
    ('ROLE_ADMIN_PRODUTO_EDITAR'),
    ('ROLE_ADMIN_PRODUTO_EXCLUIR'),
    ('ROLE_ADMIN_PRODUTO_LISTAR'),
    ('ROLE_ADMIN_PRODUTO_OBTER'),
    ('ROLE_ADMIN_PROMOCAO_CRIAR'),
    ('ROLE_ADMIN_PROMOCAO_EDITAR'),
    ('ROLE_ADMIN_PROMOCAO_EXCLUIR'),
    ('ROLE_ADMIN_PROMOCAO_LISTAR'),
    ('ROLE_ADMIN_PROMOCAO_OBTER'),
    ('ROLE_ADMIN_RECADO_CRIAR'),
    ('ROLE_ADMIN_RECADO_EDITAR'),
    ('ROLE_ADMIN_RECADO_EXCLUIR'),
    ('ROLE_ADMIN_RECADO_LISTAR'),
    ('ROLE_ADMIN_RECADO_OBTER'),
    ('ROLE_ADMIN_SEGMENTO_EXCLUIR'),
    ('ROLE_ADMIN_SEGMENTO_LISTAR'),
    ('ROLE_ADMIN_SEGMENTO_OBTER'),
    ('ROLE_ADMIN_TARIFACAO_ENTREGA_CRIAR'),
    ('ROLE_ADMIN_TARIFACAO_ENTREGA_EDITAR'),
    ('ROLE_ADMIN_TARIFACAO_ENTREGA_EXCLUIR'),
    ('ROLE_ADMIN_TARIFACAO_ENTREGA_LISTAR'),
    ('ROLE_ADMIN_TARIFACAO_ENTREGA_OBTER'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_EXCLUSIVA_CRIAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_EXCLUSIVA_EDITAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_EXCLUSIVA_EXCLUIR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_EXCLUSIVA_LISTAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_EXCLUSIVA_OBTER'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_CRIAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_EDITAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_EXCLUIR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_LISTAR'),
    ('ROLE_ADMIN_TARIFA_ENTREGA_POR_RAIO_OBTER'),
    ('ROLE_ADMIN_USUARIO_CRIAR'),
    ('ROLE_ADMIN_USUARIO_EDITAR'),
    ('ROLE_ADMIN_USUARIO_EXCLUIR'),
    ('ROLE_ADMIN_USUARIO_LISTAR'),
    ('ROLE_ADMIN_USUARIO_OBTER'),
    ('ROLE_CARTAO_CLIENTE_CRIAR'),
    ('ROLE_CARTAO_CLIENTE_EDITAR'),
    ('ROLE_CARTAO_CLIENTE_EXCLUIR'),
    ('ROLE_CARTAO_CLIENTE_LISTAR'),
    ('ROLE_CARTAO_CLIENTE_OBTER'),
    ('ROLE_CASHBACK_EDITAR'),
    ('ROLE_CASHBACK_LISTAR'),
    ('ROLE_CLIENTES_LISTAR'),
    ('ROLE_CONTA_ATIVAR'),
    ('ROLE_CONTA_EDITAR'),
    ('ROLE_CONTA_INATIVAR'),
    ('ROLE_CONTA_LISTAR_CARTOES'),
    ('ROLE_CONTA_SOLICITAR_ATIVACAO'),
    ('ROLE_CUPOM_DE_DESCONTO_OBTER'),
    ('ROLE_ENDERECO_CRIAR'),
    ('ROLE_ENDERECO_EDITAR'),
    ('ROLE_ENDERECO_EXCLUIR'),
    ('ROLE_ENDERECO_LISTAR'),
    ('ROLE_ENDERECO_OBTER'),
    ('ROLE_PEDIDO_CANCELAR'),
    ('ROLE_PEDIDO_CRIAR'),
    ('ROLE_PEDIDO_LISTAR'),
    ('ROLE_PEDIDO_OBTER'),
    ('ROLE_PLANO_LISTAR'),
    ('ROLE_PLANO_OBTER')
) AS v(descricao)
WHERE NOT EXISTS (SELECT 1 FROM permissoes p WHERE p.descricao = v.descricao);

-- 1 administrador: todas; 2 empresa: as telas administrativas; 3 cliente: a conta, pedidos, endereços, cartões e cashback;
-- 4 colaborador (vendedor): pedidos em nome dos clientes
INSERT INTO perfis_permissoes (perfil_id, permissao_id)
SELECT r.perfil_id, p.id FROM permissoes p
INNER JOIN (VALUES
    (1, '^ROLE_'),
    (2, '^ROLE_(ADMIN_|PLANO_|CLIENTES_LISTAR$)'),
    (3, '^ROLE_(PEDIDO_|CASHBACK_|CONTA_|ENDERECO_|CARTAO_CLIENTE_|CUPOM_DE_DESCONTO_OBTER$)'),
    (4, '^ROLE_(PEDIDO_(CRIAR|LISTAR|OBTER)|CLIENTES_LISTAR|ENDERECO_|CUPOM_DE_DESCONTO_OBTER|CASHBACK_LISTAR)')
) AS r(perfil_id, regra) ON p.descricao ~ r.regra
WHERE NOT EXISTS (SELECT 1 FROM perfis_permissoes pp WHERE pp.perfil_id = r.perfil_id AND pp.permissao_id = p.id);

INSERT INTO planos (id, nome, valor, ind_ativo) VALUES (1, 'Gratuito', 0, TRUE) ON CONFLICT (id) DO NOTHING;

-- Settings read by name; each company gets one row of empresas_configuracoes per setting at sign-up
-- (FactoryService), "1" on and "0" off (ValorConfiguracaoBooleano), tipo_valor 0 = TEXTO
INSERT INTO configuracoes (id, nome, descricao, tipo_valor, valor_padrao)
SELECT nextval('configuracoes_seq'), v.nome, v.descricao, 0, v.valor_padrao FROM (VALUES
    ('config-ativacao-conta-obrigatorio', 'Ativação da conta do cliente obrigatória', '0'),
    ('config-ativar-cashback', 'Ativar cashback', '0'),
    ('config-cobertura-nacional', 'Entrega em todo o país', '0'),
    ('config-estoque-personalizacoes', 'Controlar o estoque das personalizações', '0'),
    ('config-exibe-produtos-em-falta', 'Exibir produtos em falta', '1'),
    ('config-faz-agendamento', 'Aceitar pedidos agendados', '0'),
    ('config-finalizar-pedido-automaticamente', 'Finalizar pedidos automaticamente', '0'),
    ('label-opcao-pgto-dinheiro', 'Texto da opção de pagamento em dinheiro', 'Dinheiro')
) AS v(nome, descricao, valor_padrao)
WHERE NOT EXISTS (SELECT 1 FROM configuracoes c WHERE c.nome = v.nome);

-- every emblem is a picture (FileService.getPictureUrl builds its address from caminho_foto)
INSERT INTO emblemas (id, descricao, caminho_foto) VALUES (1, 'Padrão', 'padrao.png')
ON CONFLICT (id) DO UPDATE SET caminho_foto = COALESCE(emblemas.caminho_foto, EXCLUDED.caminho_foto);
-- the emblem that ProdutoService gives to the categories of imported products and menus
INSERT INTO emblemas (id, descricao, caminho_foto) VALUES (51, 'Produtos importados', 'padrao.png') ON CONFLICT (id) DO NOTHING;

INSERT INTO categorias_produtos (id, emblema_id, descricao, ind_excluida, ind_ativo, ordem)
VALUES (1, 1, 'Geral', FALSE, TRUE, 0) ON CONFLICT (id) DO NOTHING;

INSERT INTO municipios (id, nome, uf, ibge_id) VALUES (1, 'São Paulo', 'SP', 3550308) ON CONFLICT (id) DO NOTHING;

INSERT INTO clientes (id, nome, ind_ativo) VALUES (1, 'Cliente externo', TRUE) ON CONFLICT (id) DO NOTHING;
-- like every customer it has its user (the order clean-up logs each customer's login); blocked, with no password
INSERT INTO usuarios (id, perfil_id, nome, login, ind_bloqueado, excluido, ind_demonstracao)
SELECT nextval('usuarios_seq'), 3, 'Cliente externo', 'cliente.externo', TRUE, FALSE, FALSE
WHERE NOT EXISTS (SELECT 1 FROM usuarios WHERE login = 'cliente.externo' AND empresa_id IS NULL);
UPDATE clientes SET usuario_id = (SELECT MIN(id) FROM usuarios WHERE login = 'cliente.externo' AND empresa_id IS NULL) WHERE id = 1 AND usuario_id IS NULL;

-- The program removes a parent row and leaves what hangs from it to the database: a company by one DELETE
-- (EmpresaRepository.deleteCompany), a customer and its user (ClienteService.delete, closed accounts), old orders
-- and removed customisation values (PedidoSchedule). The foreign keys that point at the rows these deletes reach
-- cascade; those that point at shared rows (emblems, segments, cities, plans, profiles...) keep refusing.
CREATE OR REPLACE FUNCTION cascade_company_foreign_keys() RETURNS VOID LANGUAGE plpgsql AS '
DECLARE fk RECORD;
BEGIN
    FOR fk IN SELECT c.conname, c.conrelid::regclass AS tabela, pg_get_constraintdef(c.oid) AS definicao FROM pg_constraint c
        WHERE c.contype = ''f'' AND c.conrelid <> ''empresas''::regclass AND c.confdeltype <> ''c'' AND c.confrelid::regclass::text IN (
            ''empresas'', ''clientes'', ''usuarios'', ''enderecos_entrega'', ''cartoes_clientes'', ''cashbacks'', ''pedidos'', ''itens_pedidos'',
            ''cestas_promocoes'', ''itens_pedidos_promocoes'', ''produtos'', ''categorias_produtos'', ''personalizacoes'', ''personalizacoes_produtos'',
            ''valores_personalizacoes'', ''promocoes'', ''promocoes_regras_compra'', ''cupons_desconto'', ''opcoes_pagamento_cartao'')
    LOOP
        EXECUTE format(''ALTER TABLE %s DROP CONSTRAINT %I, ADD CONSTRAINT %I %s ON DELETE CASCADE'', fk.tabela, fk.conname, fk.conname, fk.definicao);
    END LOOP;
END';
SELECT cascade_company_foreign_keys();

-- The sequences go on after the fixed rows; company ids 1 and 2 are kept for the platform's own companies
SELECT setval('perfis_seq', (SELECT MAX(id) FROM perfis));
SELECT setval('planos_seq', (SELECT MAX(id) FROM planos));
SELECT setval('emblemas_seq', (SELECT MAX(id) FROM emblemas));
SELECT setval('categorias_produtos_seq', (SELECT MAX(id) FROM categorias_produtos));
SELECT setval('municipios_seq', (SELECT MAX(id) FROM municipios));
SELECT setval('clientes_seq', (SELECT MAX(id) FROM clientes));
SELECT setval('empresas_seq', GREATEST(2, (SELECT COALESCE(MAX(id), 0) FROM empresas)));
