/*
 * Checks how Gson reads the answer envelope. Only status 0 counts as success, and a paged answer
 * exposes its list and its Pageable block.
 */
package com.dalralor;

import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.entity.ResultEntity;
import com.sw.core.common.Pageable;
import com.sw.core.utils.GsonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The answer envelope and the paging block that every screen reads. */
public class EnvelopeTest {

	@Test
	public void onlyStatusZeroIsASuccess() {
		ResultEntity failed = GsonUtils.getInstance().fromJson("{\"status\":1,\"info\":\"密码错误\"}", ResultEntity.class);
		assertTrue(failed.failed());
		assertFalse(failed.success());
		assertEquals("密码错误", failed.getInfo());
		// an answer without a status is not taken for a success
		assertTrue(GsonUtils.getInstance().fromJson("{\"data\":{}}", ResultEntity.class).failed());
		// A bare status 0 succeeds even without info or data.
		assertTrue(GsonUtils.getInstance().fromJson("{\"status\":0}", ResultEntity.class).success());
	}

	@Test
	public void pagedListCarriesItsLastPage() {
		ResultElectricListEntity result = GsonUtils.getInstance().fromJson("{\"status\":0,\"data\":{\"list\":[{\"id\":\"7\"}],"
				+ "\"pageable\":{\"page\":3,\"limit\":10,\"total\":21,\"totalPage\":3}}}", ResultElectricListEntity.class);
		Pageable pageable = result.getData().getPageable();
		assertEquals("7", result.getData().getList().get(0).getId());
		// A page equal to totalPage marks the last page: 21 items at 10 per page make 3 pages.
		assertEquals(pageable.getPage(), pageable.getTotalPage());
		assertEquals(21, (int) pageable.getTotal());
	}
}
