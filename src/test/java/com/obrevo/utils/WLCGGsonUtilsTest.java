/*
 * Serialises a list of Node_bean with WLCGGsonUtils.toJSONString, parses it back with parseArray,
 * and checks the fields, the list type and the result for empty input.
 */
package com.obrevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.game.yimo.entities.Node_bean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WLCGGsonUtilsTest {

    @Test
    public void nodeListSurvivesToJsonAndParseArray() {
        Node_bean node = new Node_bean();
        node.setNodeId("n1");
        node.setPingResult(42);
        // A public Boolean field, set directly rather than through a setter.
        node.isRecommend = true;
        List<Node_bean> nodes = new ArrayList<>();
        nodes.add(node);

        List<Node_bean> parsed = WLCGGsonUtils.parseArray(WLCGGsonUtils.toJSONString(nodes), Node_bean.class);

        // The parsed list is expected to be a plain ArrayList.
        assertEquals(ArrayList.class, parsed.getClass());
        assertEquals("n1", parsed.get(0).getNodeId());
        assertEquals(42, parsed.get(0).getPingResult());
        assertEquals(Boolean.TRUE, parsed.get(0).isRecommend);
        // Empty text gives null, not an empty list.
        assertNull(WLCGGsonUtils.parseArray("", Node_bean.class));
    }
}
