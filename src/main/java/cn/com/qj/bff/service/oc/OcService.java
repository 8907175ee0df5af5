/*
 * Reads per-tenant order settings and saves new orders with their goods lines. createOcOrder gives
 * each order a new bill code, adds the signed-in user's tenant and member data, inserts the order,
 * then inserts each goods line of its packages under that bill code.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.oc.OcContractGoodsDomain;
import cn.com.qj.bff.domain.oc.OrderDomain;
import cn.com.qj.bff.domain.oc.PackageDomain;
import cn.com.qj.bff.domain.oc.TypeBean;
import cn.com.qj.bff.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单: 下单后订单为未支付(dataState 0), 支付在本程序之外
 */
@Service
public class OcService extends BaseService {
	/** 租户该合同类型的订单设置, 没有时为null */
	public TypeBean getOcSetting(String contractType, String tenantCode) {
		// queryDomain drops a null contractType or tenantCode as a blank filter, so the lookup
		// then covers more rows.
		Map<String, Object> map = new HashMap<>();
		map.put("contractType", contractType);
		map.put("tenantCode", tenantCode);
		return queryFirst("oc_setting", map, TypeBean.class);
	}

	/** 保存各订单及其包装的商品行, 返回新订单的单号 */
	@Transactional
	public HtmlJsonReBean createOcOrder(List<OrderDomain> orderDomainList, String contractType, UserSession userSession, String proappCode, String oauthEnvCode, Map<String, Object> paramMap) {
		// Everything runs in one transaction, so a failed insert also undoes the orders and lines
		// saved before it.
		List<String> billcodeList = new ArrayList<>();
		for (OrderDomain orderDomain : orderDomainList) {
			String billcode = createUUIDString();
			orderDomain.setContractBillcode(billcode);
			orderDomain.setContractType(contractType);
			// The buyer member code comes from the session's userPcode, not from its userCode.
			orderDomain.setMemberBcode(userSession.getUserPcode());
			orderDomain.setMemberBname(userSession.getUserName());
			orderDomain.setProappCode(proappCode);
			orderDomain.setDataState(0);
			orderDomain.setTenantCode(userSession.getTenantCode());
			saveDomain("oc_contract", orderDomain);
			// The package and goods lists are iterated directly, so each must be non-null.
			for (PackageDomain packageDomain : orderDomain.getPackageList()) {
				for (OcContractGoodsDomain ocContractGoodsDomain : packageDomain.getContractGoodsList()) {
					ocContractGoodsDomain.setContractBillcode(billcode);
					ocContractGoodsDomain.setTenantCode(userSession.getTenantCode());
					saveDomain("oc_contract_goods", ocContractGoodsDomain);
				}
			}
			billcodeList.add(billcode);
		}
		// Bill codes are joined by commas in input order; an empty order list gives an empty
		// string.
		return new HtmlJsonReBean(String.join(",", billcodeList));
	}
}
