/*
 * One goods line of an order, inserted into oc_contract_goods by BaseService, which writes only
 * non-null properties whose underscore names match table columns.
 */
package cn.com.qj.bff.domain.oc;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OcContractGoodsDomain {
	private Integer contractGoodsId;
	/**
	 * Set by OcService.createOcOrder to the parent order's generated bill code, which links this
	 * line to its oc_contract row.
	 */
	private String contractBillcode;
	private String appmanageIcode;
	private String contractGoodsGtype;
	private BigDecimal contractGoodsInmoney;
	private BigDecimal contractGoodsMoney;
	private BigDecimal contractGoodsPrice;
	private BigDecimal pricesetNprice;
	private BigDecimal goodsCamount;
	private BigDecimal goodsNum;
	private String goodsName;
	private String goodsNo;
	private String goodsCode;
	private String skuCode;
	private String skuNo;
	private String skuName;
	private String memberBcode;
	private String memberBname;
	private String memberCode;
	private String memberName;
	private String tenantCode;
}
