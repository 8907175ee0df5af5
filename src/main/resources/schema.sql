-- One table a domain; the first column of each table is the id its rows are found by.
CREATE TABLE IF NOT EXISTS tm_tmscene (
	tmscene_id INT AUTO_INCREMENT PRIMARY KEY,
	tmscene_code VARCHAR(64),
	scene_code VARCHAR(64),
	scene_name VARCHAR(255),
	scene_type VARCHAR(32),
	scenerole_code VARCHAR(64),
	tmscene_tenant VARCHAR(64),
	tmscene_conf VARCHAR(4000),
	member_code VARCHAR(64),
	member_name VARCHAR(255),
	user_code VARCHAR(64),
	user_name VARCHAR(255),
	scene_deposittype VARCHAR(32),
	tmscene_depositamt DECIMAL(18, 2),
	scene_depositamt DECIMAL(18, 2),
	tmscene_end TIMESTAMP,
	tmscene_ttdeposit VARCHAR(32),
	disable_state INT,
	data_state INT DEFAULT 0,
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_tmscene_api (
	tmscene_api_id INT AUTO_INCREMENT PRIMARY KEY,
	tmscene_code VARCHAR(64),
	api_code VARCHAR(64),
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_tmscene_proapp (
	tmscene_proapp_id INT AUTO_INCREMENT PRIMARY KEY,
	tmscene_code VARCHAR(64),
	scene_proapp_code VARCHAR(64),
	scenerole_code VARCHAR(64),
	scenerole_name VARCHAR(255),
	proapp_code VARCHAR(64),
	proapp_name VARCHAR(255),
	proapp_sort INT,
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_scene (
	scene_id INT AUTO_INCREMENT PRIMARY KEY,
	scene_code VARCHAR(64),
	scene_name VARCHAR(255),
	scene_type VARCHAR(32),
	scene_flow VARCHAR(32),
	scene_order INT,
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_scene_proapp (
	scene_proapp_id INT AUTO_INCREMENT PRIMARY KEY,
	scene_proapp_code VARCHAR(64),
	scene_code VARCHAR(64),
	scenerole_code VARCHAR(64),
	scenerole_name VARCHAR(255),
	proapp_code VARCHAR(64),
	proapp_name VARCHAR(255),
	proapp_sort INT,
	tenant_code VARCHAR(64)
);
-- A tag value row tags the scene named by scene_code.
CREATE TABLE IF NOT EXISTS tm_scenetagtype_value (
	scenetagtype_value_id INT AUTO_INCREMENT PRIMARY KEY,
	scenetagtype_code VARCHAR(64),
	scenetagtype_value_code VARCHAR(64),
	scenetagtype_value_name VARCHAR(255),
	scene_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_proapp (
	proapp_id INT AUTO_INCREMENT PRIMARY KEY,
	proapp_code VARCHAR(64),
	proapp_name VARCHAR(255),
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tm_proapp_env (
	proapp_env_id INT AUTO_INCREMENT PRIMARY KEY,
	proapp_code VARCHAR(64),
	member_code VARCHAR(64),
	tenant_code VARCHAR(64),
	proapp_sort INT,
	domain VARCHAR(255)
);
-- Order settings (TypeBean) of a tenant for a contract type.
CREATE TABLE IF NOT EXISTS oc_setting (
	setting_id INT AUTO_INCREMENT PRIMARY KEY,
	contract_type VARCHAR(32),
	tenant_code VARCHAR(64),
	blance VARCHAR(32),
	pmode VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS oc_contract (
	contract_id INT AUTO_INCREMENT PRIMARY KEY,
	contract_billcode VARCHAR(64),
	contract_nbillcode VARCHAR(64),
	contract_type VARCHAR(32),
	contract_blance VARCHAR(32),
	contract_pmode VARCHAR(32),
	contract_pumode VARCHAR(32),
	contract_effectivedate TIMESTAMP,
	channel_code VARCHAR(64),
	channel_name VARCHAR(255),
	goods_receipt_mem VARCHAR(255),
	goods_receipt_phone VARCHAR(64),
	member_bcode VARCHAR(64),
	member_bname VARCHAR(255),
	proapp_code VARCHAR(64),
	data_state INT DEFAULT 0,
	tenant_code VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS oc_contract_goods (
	contract_goods_id INT AUTO_INCREMENT PRIMARY KEY,
	contract_billcode VARCHAR(64),
	appmanage_icode VARCHAR(64),
	contract_goods_gtype VARCHAR(32),
	contract_goods_inmoney DECIMAL(18, 2),
	contract_goods_money DECIMAL(18, 2),
	contract_goods_price DECIMAL(18, 2),
	priceset_nprice DECIMAL(18, 2),
	goods_camount DECIMAL(18, 2),
	goods_num DECIMAL(18, 2),
	goods_name VARCHAR(255),
	goods_no VARCHAR(64),
	goods_code VARCHAR(64),
	sku_code VARCHAR(64),
	sku_no VARCHAR(64),
	sku_name VARCHAR(255),
	member_bcode VARCHAR(64),
	member_bname VARCHAR(255),
	member_code VARCHAR(64),
	member_name VARCHAR(255),
	tenant_code VARCHAR(64)
);
