/*
 * Order header saved to oc_contract by OcService.createOcOrder; BaseService reads the Lombok
 * getters under the column names converted from underscore form.
 */
package cn.com.qj.bff.domain.oc;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrderDomain {
	private Integer contractId;
	private String contractBillcode;
	private String contractNbillcode;
	private String contractType;
	private String contractBlance;
	private String contractPmode;
	private String contractPumode;
	private Date contractEffectivedate;
	private String channelCode;
	private String channelName;
	private String goodsReceiptMem;
	private String goodsReceiptPhone;
	private String memberBcode;
	private String memberBname;
	private String proappCode;
	private Integer dataState;
	private String tenantCode;
	/**
	 * Not a table column, so it is skipped on insert; createOcOrder walks it to save each goods
	 * line.
	 */
	private List<PackageDomain> packageList;
}
