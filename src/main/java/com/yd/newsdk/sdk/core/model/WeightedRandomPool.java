/*
 * Orders the ad infos and advertisers of an AdResponse into a queue that callers drain with poll.
 * Items with negative weight go first in input order; the rest are drawn one by one by weighted
 * random without replacement, using a cumulative weight list that shrinks after each draw. The
 * whole order is fixed in the constructor.
 */
package com.yd.newsdk.sdk.core.model;

import com.yd.newsdk.sdk.core.ad.model.AdResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class WeightedRandomPool {
    private Random random = new Random();
    /**
     * Cumulative weights of undrawn non-negative items, aligned index by index with the candidate
     * list; set to null once the last item is drawn.
     */
    List<Double> cumulativeWeights=new ArrayList<>();
    private ArrayDeque<AdItem> selectedQueue;


    public WeightedRandomPool(AdResponse adResponse) {

        int capacity = 0;
        if (adResponse.getAdInfoCount() > 0) {
            capacity += adResponse.getAdInfoCount();
        }
        if (adResponse.getAdvertiserCount() > 0) {
            capacity += adResponse.getAdvertiserCount();
        }

        selectedQueue = new ArrayDeque<>(capacity);

        ArrayList<AdItem> list = new ArrayList<>();
        // Advertisers' cumulative weights continue from the ad infos' last total, and the two
        // returned sums add up to the full span to draw from.
        double maxCumulativeWeight = addWeightedItems(adResponse.getAdInfos(), list);
        maxCumulativeWeight += addWeightedItems(adResponse.getAdvertisers(), list);
        if (list.size() == 1) {
            selectedQueue.add(list.remove(0));
            cumulativeWeights = null;
        } else {
            while (list.size() > 0) {
                //加权随机取元素
                maxCumulativeWeight -= pickWeightedItem(maxCumulativeWeight, list);
            }
        }
    }

    private <T extends AdItem> double addWeightedItems(List<T> items, List<AdItem> candidates) {
        double maxCumulativeWeight = 0.0;
        // base is the last cumulative total so far, e.g. after ad infos of weights 2 and 3 the
        // advertisers start from 5.
        double base = cumulativeWeights.isEmpty() ? 0.0 : cumulativeWeights.get(cumulativeWeights.size() - 1);
        if (items != null) {
            for (AdItem item : items) {
                double weight = item.getWeight();
                if (weight >= 0.0) {
                    maxCumulativeWeight += weight;
                    cumulativeWeights.add(base + maxCumulativeWeight);
                    candidates.add(item);
                }else {
                    //权重为负的元素直接排在最前面
                    selectedQueue.add(item);
                }
            }

        }
        return maxCumulativeWeight;
    }

    //加权随机取值元素步骤 1.逆概率函数概率计算,2.二分查找选中索引,3.移除元素
    private double pickWeightedItem(double maxCumulativeWeight, List<AdItem> list) {
        if (list.size() == 1) {
            selectedQueue.add(list.remove(0));
            cumulativeWeights = null;
            return 0.0;
        } else {
            // 生成到最大权重的一个随机分布值
            double r = random.nextDouble() * maxCumulativeWeight;
            //二分查找大于r的第一个坐标
            int left = 0;
            int right = cumulativeWeights.size() - 1;

            while (left != right) {
                int middle = (left + right) / 2;
                double weight = cumulativeWeights.get(middle);
                if (r >= weight) {
                    left = middle + 1;
                } else {
                    right = middle;
                }
            }

            //取出选中元素的权重并移除其累计权重
            double pickedWeight ;
            // Removing the picked entry and subtracting its weight from every later entry keeps
            // the list cumulative, e.g. drawing index 0 from [2,5,10] leaves [3,8].
            if (left > 0) {
                pickedWeight = cumulativeWeights.get(left) - cumulativeWeights.get(left - 1);
                cumulativeWeights.remove(left);
            } else {
                pickedWeight = cumulativeWeights.remove(left);
            }

            // 累计权重减去对应权重列表上的数值，将列表恢复为有序的加权数字
            int len=cumulativeWeights.size();
            if (left <= len - 1) {
                for (int i = left; i < len; i++) {
                    cumulativeWeights.set(i, cumulativeWeights.get(i) - pickedWeight);
                }
            }

            // 将选中元素移入队列并返回其权重
            AdItem adItem= list.remove(left);
            selectedQueue.add(adItem);
            // The caller subtracts this from its total so the next r spans only the remaining
            // items.
            return adItem.getWeight();
        }
    }

    public final AdItem poll() {
        if (!selectedQueue.isEmpty()) {
            AdItem adItem = selectedQueue.pollFirst();
            if (adItem != null) {
                return adItem;
            }
        }
        // null once every item has been taken.
        return null;
    }

    public final boolean hasItems() {
        return !selectedQueue.isEmpty();
    }
}
