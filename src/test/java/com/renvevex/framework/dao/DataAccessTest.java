package com.renvevex.framework.dao;

import static org.junit.Assert.assertEquals;

import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;

import java.util.List;

import org.junit.Test;

public class DataAccessTest extends ExampleContextTest {

    private Product byName(String name) {
        return generalService.getObjectByCriteria(
                new SearchCriteriaBuilder<Product>(Product.class).addQueryCondition("name", "eq", name).build());
    }

    @Test
    public void getAllObjectsOfStatusEnabledClassKeepsActiveRowsOnlyAndNullStatusGivesAll() {
        saveProducts();
        generalService.delete(byName("Atlas"));

        assertEquals(3, generalService.getAllObjects(Product.class).size());
        List<Product> all = inTransaction(status -> baseDao.getAllObjects(Product.class, null));
        assertEquals(4, all.size());
    }
}
