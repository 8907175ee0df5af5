/*
 * Groups goods lines in an order; OcService saves only the contained goods lines, not the package
 * itself.
 */
package cn.com.qj.bff.domain.oc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PackageDomain {
	private String memberCode;
	private String memberName;
	private List<OcContractGoodsDomain> contractGoodsList;
}
