/*
 * Runs the framework from a main method and prints each result to standard output. Categories and
 * tags are saved first, then products that refer to them; the results then pass through criteria
 * searches, aggregates, a soft delete, and a paged JSON list built by the productService bean. The
 * context is closed in finally, so it is released even when a step throws.
 */
package com.renvevex.framework.example;

import com.renvevex.framework.dao.SearchCriteriaBuilder;
import com.renvevex.framework.service.GeneralService;
import com.renvevex.framework.web.parameter.DataListParameter;
import com.renvevex.framework.web.service.CommonsDataOperationService;
import com.renvevex.framework.web.view.model.DataListViewModel;

import java.util.Arrays;
import java.util.List;

import net.sf.json.JsonConfig;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the framework the way an application does: loads the Spring context, then saves,
 * searches, aggregates, soft-deletes and pages through products.
 */
public class Example {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example/applicationContext.xml");
        try {
            GeneralService generalService = context.getBean(GeneralService.class);

            Category books = new Category("Books");
            Category games = new Category("Games");
            generalService.saveOrUpdateAll(Arrays.asList(books, games));
            Tag classic = new Tag("classic");
            Tag sale = new Tag("sale");
            // Tags are saved before they are attached, because setEntityArray reads each tag's id
            // at the moment it is called.
            generalService.saveOrUpdateAll(Arrays.asList(classic, sale));

            Product novel = new Product("Novel", 12.5, 3, books);
            novel.getTags().setEntityArray(new Object[] {classic, sale});
            generalService.saveOrUpdateAll(Arrays.asList(novel, new Product("Atlas", 40.0, 1, books),
                    new Product("Comic", 6.0, 10, books), new Product("Chess", 25.0, 4, games),
                    new Product("Puzzle", 15.0, 7, games)));

            // Books products over 10 are Novel 12.5 and Atlas 40, printed in price order; Comic 6
            // is left out.
            List<Product> found = generalService.getObjects(new SearchCriteriaBuilder<Product>(Product.class)
                    .addQueryCondition("category.name", "eq", "Books")
                    .addQueryCondition("price", "gt", 10.0)
                    .addOrderCondition("price", "asc").build());
            System.out.println("Books over 10: " + found);
            // Over the five saved products the count is 5, the price sum is 12.5 + 40 + 6 + 25 +
            // 15 = 98.5, and the maximum quantity is 10.
            System.out.println("count: " + generalService.getCount(new SearchCriteriaBuilder<Product>(Product.class).build()));
            System.out.println("sum of price: " + generalService.getSum(new SearchCriteriaBuilder<Product>(Product.class).build(), "price"));
            System.out.println("max quantity: " + generalService.getMax(new SearchCriteriaBuilder<Product>(Product.class).build(), "quantity"));

            Product loaded = generalService.getObjectById(Product.class, novel.getId());
            System.out.println("Novel's tag ids: " + loaded.getTagIds() + ", tags: " + loaded.getTags().getNameString());
            System.out.println("tagged 'sale': " + generalService.getObjects(new SearchCriteriaBuilder<Product>(Product.class)
                    .addQueryCondition("tags", "eq", sale.getId()).build()));

            // Novel is status-enabled, so delete only disables it: getObjectById then prints null,
            // and four products stay active.
            generalService.delete(generalService.getObjectById(Product.class, novel.getId()));
            System.out.println("after soft-deleting Novel, getObjectById: " + generalService.getObjectById(Product.class, novel.getId())
                    + ", active products: " + generalService.getAllObjects(Product.class).size());

            CommonsDataOperationService<Product, DataListParameter<Product>> productService =
                    context.getBean("productService", CommonsDataOperationService.class);
            // Pages hold two rows, and page 2 of the four active products is requested.
            productService.setPerPieceSize(2);
            DataListParameter<Product> parameter = new DataListParameter<Product>();
            parameter.setEntityClazz(Product.class);
            parameter.setCurrentPieceNum(2);
            // The total count is taken first and passed to getList and to the view model along
            // with the page number.
            int total = productService.getTotalCount(parameter);
            List<Product> page = productService.getList(parameter, total, parameter.getCurrentPieceNum());
            JsonConfig jsonConfig = new JsonConfig();
            // The associations and the MultipleEntity accessors are left out of the JSON that is
            // built.
            jsonConfig.setExcludes(new String[] {"category", "tags", "multipleProperties"});
            System.out.println("page 2: " + new DataListViewModel<Product>(page, total, productService.getPerPieceSize(),
                    productService, parameter, jsonConfig).buildJSON());
        } finally {
            context.close();
        }
    }
}
