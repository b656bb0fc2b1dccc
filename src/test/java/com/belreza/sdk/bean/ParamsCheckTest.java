/*
 * Checks that isRight accepts fully filled PayParams and UserExtraData and turns false as soon as
 * one field is made bad.
 */
package com.belreza.sdk.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsCheckTest {

    @Test
    public void payParamsWithABadFieldAreNotRight() {
        PayParams params = new PayParams();
        params.setProductId("1");
        params.setProductName("元宝");
        params.setPrice(600);
        params.setBuyNum(1);
        params.setServerId("10");
        params.setRoleId("1");
        params.setRoleName("角色");
        assertTrue(params.isRight());

        // A price of 0 alone is enough for isRight to fail.
        params.setPrice(0);
        assertFalse(params.isRight());
    }

    @Test
    public void roleDataWithoutRoleIdIsNotRight() {
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleName("角色");
        data.setRoleLevel("1");
        data.setServerName("1");
        data.setRoleID("1");
        assertTrue(data.isRight());

        // An empty role id fails the check, just as GamePlayTest's empty-id role report shows its
        // error dialog.
        data.setRoleID("");
        assertFalse(data.isRight());
    }
}
