/*
 * Pairs local-store server products with FP catalog products by product id and gives each pair one
 * purchase state. resolve makes three passes. First it counts package ids among local-store server
 * products. Next it indexes FP products by id and notes repeated ids. Finally it walks the server
 * list again in order, keeping the first product per package id that has an FP match. The Result
 * holds the pairs in server order, plus a conflict that is raised when local-store products exist
 * but none matched.
 */
package com.game.yimo.recharge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.yimo.recharge.model.RechargeProduct;
import com.game.yimo.recharge.sdk.FpProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Matches local-store server products with FP catalog products and assigns each a purchase state. */
public final class RechargeProductResolver {

    /**
     * Only server products whose getProductType equals this value take part; every pass skips the
     * rest.
     */
    private static final int LOCAL_STORE_PRODUCT_TYPE = 4;

    public enum Conflict {
        NONE,
        /**
         * At least one local-store server product was seen, but none had an FP product with its
         * product id.
         */
        NO_MATCH;

    }

    /**
     * Only AVAILABLE counts as purchasable, and each pair gets exactly one state.
     */
    public enum ProductState {
        AVAILABLE,
        SOLD_OUT,
        INVALID_REMAIN,
        DUPLICATE_SERVER_PRODUCT,
        UNSUPPORTED_PRODUCT_TYPE,
        DUPLICATE_FP_PRODUCT,
        FP_PRODUCT_METADATA_INVALID
    }

    public static final class ResolvedProduct {
        private final RechargeProduct serverProduct;
        private final FpProduct fpProduct;
        private final ProductState state;

        private ResolvedProduct(RechargeProduct serverProduct, FpProduct fpProduct, ProductState state) {
            this.serverProduct = serverProduct;
            this.fpProduct = fpProduct;
            this.state = state;
        }

        @NonNull
        public RechargeProduct getServerProduct() {
            return serverProduct;
        }

        @NonNull
        public FpProduct getFpProduct() {
            return fpProduct;
        }

        @NonNull
        public ProductState getState() {
            return state;
        }

        public boolean isPurchasable() {
            return state == ProductState.AVAILABLE;
        }

    }

    public static final class Result {
        private final Conflict conflict;
        private final List<ResolvedProduct> products;

        private Result(Conflict conflict, List<ResolvedProduct> products) {
            this.conflict = conflict;
            this.products = products;
        }

        public boolean isResolved() {
            return conflict == Conflict.NONE;
        }

        @NonNull
        public Conflict getConflict() {
            return conflict;
        }

        /**
         * Counts matched pairs in any state, not only purchasable ones.
         */
        public int getMatchedProductCount() {
            return products.size();
        }

        @NonNull
        public List<ResolvedProduct> getProducts() {
            return products;
        }

        @NonNull
        public List<ResolvedProduct> getPurchasableProducts() {
            // Builds a new filtered copy on each call and keeps server order.
            List<ResolvedProduct> purchasable = new ArrayList<>();
            for (ResolvedProduct product : products) {
                if (product.isPurchasable()) {
                    purchasable.add(product);
                }
            }
            return Collections.unmodifiableList(purchasable);
        }

        @Nullable
        public ResolvedProduct find(@Nullable String packageId) {
            // resolve emits one pair per package id, so at most one pair can match here.
            if (packageId == null) {
                return null;
            }
            for (ResolvedProduct product : products) {
                if (packageId.equals(product.getServerProduct().getPackageId())) {
                    return product;
                }
            }
            return null;
        }

    }

    @NonNull
    public Result resolve(@Nullable List<RechargeProduct> serverProducts,
                          @Nullable List<FpProduct> fpProducts) {
        // Null lists are treated as empty, which gives a NONE result with no products.
        if (serverProducts == null) {
            serverProducts = Collections.emptyList();
        }
        if (fpProducts == null) {
            fpProducts = Collections.emptyList();
        }

        Set<String> duplicateServerProducts = new HashSet<>();
        Map<String, Integer> packageIdCounts = new HashMap<>();
        for (RechargeProduct product : serverProducts) {
            if (product == null || !isLocalStoreProduct(product)) {
                continue;
            }
            // Counts each package id, and a second occurrence marks it as a duplicate. For
            // example, packages A, A, B give counts A=2 and B=1, with duplicates {A}.
            Integer previous = packageIdCounts.get(product.getPackageId());
            int count = previous == null ? 1 : previous + 1;
            packageIdCounts.put(product.getPackageId(), count);
            if (count > 1) {
                duplicateServerProducts.add(product.getPackageId());
            }
        }

        Map<String, FpProduct> fpProductsById = new HashMap<>();
        Set<String> duplicateFpProducts = new HashSet<>();
        for (FpProduct product : fpProducts) {
            if (product == null) {
                continue;
            }
            // put returns the previous mapping, so a non-null return means the id was seen before;
            // the later product replaces the earlier one in the map.
            if (fpProductsById.put(product.getProductId(), product) != null) {
                duplicateFpProducts.add(product.getProductId());
            }
        }

        List<ResolvedProduct> resolved = new ArrayList<>();
        Set<String> emitted = new HashSet<>();
        // Counts every local-store server product, duplicates included, for the NO_MATCH check
        // below.
        int localStoreServerProducts = 0;
        for (RechargeProduct serverProduct : serverProducts) {
            if (serverProduct == null || !isLocalStoreProduct(serverProduct)) {
                continue;
            }
            localStoreServerProducts++;
            // Only the first server product per package id yields a pair and later copies are
            // dropped, but the kept one is still marked duplicate below.
            if (!emitted.add(serverProduct.getPackageId())) {
                continue;
            }

            FpProduct fpProduct = fpProductsById.get(serverProduct.getProductId());
            if (fpProduct == null) {
                // A server product with no FP match is left out of the result instead of being
                // given a state.
                continue;
            }

            ProductState state;
            // The checks run in a fixed precedence, so a sold-out product with a duplicate package
            // id reports DUPLICATE_SERVER_PRODUCT.
            if (duplicateServerProducts.contains(serverProduct.getPackageId())) {
                state = ProductState.DUPLICATE_SERVER_PRODUCT;
            } else if (serverProduct.getRemain() == 0) {
                state = ProductState.SOLD_OUT;
            } else if (!serverProduct.isPurchasable()) {
                state = ProductState.INVALID_REMAIN;
            } else if (duplicateFpProducts.contains(fpProduct.getProductId())) {
                state = ProductState.DUPLICATE_FP_PRODUCT;
            } else if (!hasRequiredPaymentMetadata(fpProduct)) {
                state = ProductState.FP_PRODUCT_METADATA_INVALID;
            } else {
                state = ProductState.AVAILABLE;
            }

            resolved.add(new ResolvedProduct(serverProduct, fpProduct, state));
        }

        // For example, two local-store products with no FP match give NO_MATCH, while having no
        // local-store products at all gives NONE with an empty list.
        Conflict conflict = resolved.isEmpty() && localStoreServerProducts > 0
                ? Conflict.NO_MATCH : Conflict.NONE;
        return new Result(conflict, Collections.unmodifiableList(resolved));
    }

    private static boolean isLocalStoreProduct(@NonNull RechargeProduct product) {
        return product.getProductType() == LOCAL_STORE_PRODUCT_TYPE;
    }

    private static boolean hasRequiredPaymentMetadata(@NonNull FpProduct product) {
        // Amount and price must both be non-blank, even though the payment map uses only the
        // amount.
        return !isBlank(product.getProductId())
                && !isBlank(product.getAmount())
                && !isBlank(product.getPrice())
                && !isBlank(product.getCurrency());
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
