package com.weldaza.fma.util;

import android.os.Bundle;

import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.connect.utils.POSPaymentUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Tracks how much of a fixed total each payment method covers; balance-based methods are filled
 * first and the main credit card absorbs whatever is left.
 */
public class PaymentConsumptionMap {

	private LinkedHashMap<PaymentMethod, BigDecimal> consumptionMap = new LinkedHashMap<>();

	//This represents the total payment amount
	private BigDecimal total = null;

	private static final String amountsStateKey = PaymentConsumptionMap.class.getSimpleName() + ".SAVED_INSTANCE_STATE_AMOUNTS_MAP";
	private static final String totalStateKey = PaymentConsumptionMap.class.getSimpleName() + ".SAVED_INSTANCE_STATE_TOTAL";

	public PaymentConsumptionMap(final BigDecimal total) {
		this.total = total;
	}

	/**
	 * Builds a fresh allocation from the keys of existingPayments; their old amounts are ignored,
	 * only the set of methods and their balances count.
	 */
	private LinkedHashMap<PaymentMethod, BigDecimal> distribute(LinkedHashMap<PaymentMethod, BigDecimal> existingPayments, PaymentMethod selected) {
		LinkedHashMap<PaymentMethod, BigDecimal> newConsumptionMap = new LinkedHashMap<PaymentMethod, BigDecimal>();
		//An alternate payment pays the entire total, no other payment types are applied
		if (selected != null && selected.isAlternatePayment()) {
			newConsumptionMap.put(selected, total);
			return newConsumptionMap;
		}

		boolean applyToCC = selected != null && selected.isCreditCard() && !selected.isExchangeCard();
		List<PaymentMethod> creditCards = getCreditCardPayments();
		PaymentMethod mainCC = creditCards.isEmpty() ? null : creditCards.get(0);

		// A credit card the caller just picked replaces the first card in the map as the one that
		// takes the remainder.
		if (selected != null && applyToCC) {
			mainCC = selected;
		}

		//Whatever is left after the balance-based payments goes to the main credit card
		BigDecimal remaining = total;

		//Credit cards are left out here so that they hold the remaining balance
		List<PaymentMethod> sortedPayments = new ArrayList<>(existingPayments.keySet());
		// Removing every card here keeps a second card from being filled like a balance method;
		// only mainCC gets an amount below.
		sortedPayments.removeAll(creditCards);
		Collections.sort(sortedPayments, POSPaymentUtils.Comparison.PRIORITY);

		//A selected non credit card payment is applied first
		if (selected != null && !applyToCC) {
			// Moving the selection to the front lets it draw from the total before higher-priority
			// methods, e.g. total 50 with a selected 30 gift balance leaves 20 for the rest.
			sortedPayments.remove(selected);
			sortedPayments.add(0, selected);
		}

		for (PaymentMethod method : sortedPayments) {
			// Once the total is covered, later methods get no entry at all rather than a zero.
			if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}

			// Methods without a balance can take any amount, so they are neither capped nor
			// counted here.
			if (method.getBalance() == null) {
				continue;
			}

			// Each method takes the smaller of its balance and what is left: balance 40 against 25
			// remaining takes 25.
			final BigDecimal amount = method.getBalance().min(remaining);
			remaining = remaining.subtract(amount);

			newConsumptionMap.put(method, amount);
		}

		if (mainCC != null) {
			// The card receives the remainder even when it is zero, so it stays in the map.
			newConsumptionMap.put(mainCC, remaining);
		}

		//No credit card in the result: drop the balance-based entries, set the card to zero and distribute again
		if (selected != null && applyToCC && filterByType(newConsumptionMap.keySet(), "CreditCard").isEmpty()) {
			// The recursive call passes a null selection, so this branch cannot run twice.
			newConsumptionMap = removeBalancedEntries(newConsumptionMap);
			newConsumptionMap.put(mainCC, BigDecimal.ZERO);
			return distribute(newConsumptionMap, null);
		}

		return newConsumptionMap;
	}

	private List<PaymentMethod> filterByType(Collection<PaymentMethod> existingPayments, String paymentType) {
		return POSPaymentUtils.filterByType(existingPayments, paymentType);
	}

	private LinkedHashMap<PaymentMethod, BigDecimal> removeBalancedEntries(LinkedHashMap<PaymentMethod, BigDecimal> consumption){
		Iterator<Map.Entry<PaymentMethod,BigDecimal>> iter = consumption.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<PaymentMethod,BigDecimal> entry = iter.next();
			if(entry.getKey().getBalance() != null){
				iter.remove();
			}
		}

		return consumption;
	}

	/**
	 * Without a balance the method is asked for the whole total; with one it is offered its
	 * balance, which applyPayment caps again.
	 */
	public void applyRemainingTotal(@NotNull final PaymentMethod method){
		final BigDecimal balance = method.getBalance();
		applyPayment(method, balance == null ? this.total : balance);
	}



	public void applyPayment(@NotNull final PaymentMethod method, @NotNull BigDecimal payment){

		final BigDecimal balance = method.getBalance();
		if(balance != null){
			// A payment never exceeds the method's own balance.
			payment = payment.min(balance);
            putAmount(method, payment);
		} else {
            putAmount(method, payment);
        }

		// Alternate payments are excluded here because distribute would replace the whole map with
		// that single method.
		if (!method.isAlternatePayment()) {
			redistributeWith(method);
		}
	}

	/**
	 * A null collection leaves the map untouched and skips the redistribution.
	 */
	public void resetPayments(@Nullable final Collection<PaymentMethod> methods) {
		if (methods != null) {
			for (final PaymentMethod method : methods) {
				putAmount(method, BigDecimal.ZERO);
			}
			redistribute();
		}
	}

	/**
	 * Writes one amount with no redistribution, so the map can disagree with the total until
	 * redistribute runs.
	 */
	public void putAmount(PaymentMethod method, BigDecimal amount) {
		consumptionMap.put(method, amount);
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PaymentConsumptionMap that = (PaymentConsumptionMap) o;

		if (consumptionMap != null ? !consumptionMap.equals(that.consumptionMap) : that.consumptionMap != null)
			return false;
		return total != null ? total.equals(that.total) : that.total == null;

	}

	public void redistribute() {
		redistributeWith(null);
	}

	public void redistributeWith(@Nullable final PaymentMethod selectedMethod) {
		consumptionMap = distribute(consumptionMap, selectedMethod);
	}

	@Override
	public int hashCode() {
		int result = consumptionMap != null ? consumptionMap.hashCode() : 0;
		result = 31 * result + (total != null ? total.hashCode() : 0);
		return result;
	}

	public boolean hasAnyTypedPayment() {
		for (final String type : PaymentMethod.ALTERNATE_TYPES) {
			if (!filterByType(consumptionMap.keySet(), type).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	//Getters
	public BigDecimal getAmount2(PaymentMethod method) {
		return consumptionMap.get(method);
	}

	public List<PaymentMethod> getCreditCardPayments() {
		return filterByType(consumptionMap.keySet(), "CreditCard");
	}

	public Map<PaymentMethod, BigDecimal> getConsumptionMap() {
		// Returns a copy so callers cannot change the stored amounts.
		return new LinkedHashMap<>(this.consumptionMap);
	}

	public BigDecimal getTotal() {
		return total;
	}

	public boolean isFullyPaid() {

		BigDecimal paid = POSPaymentUtils.getAmountByType(consumptionMap, null, false);

		// Fully paid only when the amounts match the total.
		return paid.compareTo(total) == 0;
	}

	public boolean isEmpty() {
		return consumptionMap.isEmpty();
	}

	public Set<PaymentMethod> getPaymentMethods() {
		// Returns the live key set, so removals through it change this map.
		return consumptionMap.keySet();
	}

	public void removePayment(PaymentMethod method) {
		consumptionMap.remove(method);
		redistribute();
	}

	public void removePaymentsOfType(String paymentType) {
		Iterator<Map.Entry<PaymentMethod, BigDecimal>> iter = consumptionMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<PaymentMethod, BigDecimal> entry = iter.next();
			// A method with a null type throws here.
			if (entry.getKey().getType().equalsIgnoreCase(paymentType)) {
				iter.remove();
			}
		}
		redistribute();
	}

	@Override
	public String toString() {
		return "POSConsumptionMap{" +
				"consumptionMap=" + consumptionMap +
				", total=" + total +
				'}';
	}

	/**
	 * With no cart or totals the total stays zero and the map empty.
	 */
	public PaymentConsumptionMap(@Nullable final Cart cart) {
		this(BigDecimal.ZERO);

		if (cart == null || cart.getTotals() == null) {
			return;
		}

		this.total = cart.getTotals().getTotal();

		if (cart.getPayments() != null) {
			for (final CartPaymentItem paymentItem : cart.getPayments()) {
				if (paymentItem != null && paymentItem.getConsumption() != null) {
					// Items without a consumption are skipped; the amounts are taken as given,
					// without redistributing.
					this.consumptionMap.put(paymentItem.getPaymentMethod(), paymentItem.getConsumption().getAmount());
				}
			}
		}
	}

	public void removePaymentsOfTypes(List<String> alternatePaymentNames) {
		Iterator<Map.Entry<PaymentMethod,BigDecimal>> iterator = consumptionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<PaymentMethod, BigDecimal> item = iterator.next();

			if (CollectionsKt.firstOrNull(alternatePaymentNames, paymentName -> item.getKey().getType().equalsIgnoreCase(paymentName)) != null) {
				iterator.remove();
			}
		}
		redistribute();
	}

	/**
	 * A null bundle, or one missing either key, falls back to an empty map and a zero total.
	 */
	public PaymentConsumptionMap(final Bundle savedInstanceState){
		this(BigDecimal.ZERO);

		if(savedInstanceState != null) {
			HashMap<PaymentMethod, BigDecimal> consumptionMap = (HashMap<PaymentMethod, BigDecimal>) savedInstanceState.getSerializable(amountsStateKey);
			if (consumptionMap == null) {
				consumptionMap = new HashMap<>();
			}
			// The entry order may not survive the round trip through a Bundle, so priority among
			// cards can change after restore.
			this.consumptionMap = new LinkedHashMap<>(consumptionMap);

			String totalString = savedInstanceState.getString(totalStateKey);
			if(totalString != null){
				this.total = new BigDecimal(totalString);
			}
		}
	}

	public Bundle saveState(){
		Bundle bundle = new Bundle();
		if(this.consumptionMap != null){
			bundle.putSerializable(amountsStateKey, this.consumptionMap);
		}
		if(this.total != null){
			// The total is stored as its string form so new BigDecimal restores the same value and
			// scale.
			bundle.putString(totalStateKey, this.total.toString());
		}
		return bundle;
	}
}
