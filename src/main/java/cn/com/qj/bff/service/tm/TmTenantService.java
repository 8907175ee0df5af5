package cn.com.qj.bff.service.tm;

import org.springframework.stereotype.Service;

/**
 * 租户
 */
@Service
public class TmTenantService {
}
