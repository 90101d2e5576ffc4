/*
 * Reads the "search-request" object as a JSON tree and parses "search-value" by the kind named in
 * "search-field". The result is a typed UserListSearchRequest.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

final class SearchUserListValueDeserializer extends JsonDeserializer<SearchUserListRequestDto.UserListSearchRequest<?>> {
    private static final String SEARCH_FIELD_NAME = "search-field";
    private static final String SEARCH_FIELD_VALUE_NAME = "search-value";

    @Override
    public SearchUserListRequestDto.UserListSearchRequest<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        final ObjectCodec oc = p.getCodec();
        final JsonNode node = oc.readTree(p);
        // valueOf needs the exact constant name, so "IDS" works and "ids" throws
        // IllegalArgumentException. A missing search-field gives a null node and a
        // NullPointerException.
        final SearchField searchField = SearchField.valueOf(node.get(SEARCH_FIELD_NAME).asText());
        final JsonNode value = node.get(SEARCH_FIELD_VALUE_NAME);
        if(searchField == SearchField.IDS){
            var uuidList = new ArrayList<UUID>();
            // Parses each element's text as a UUID; a malformed entry throws
            // IllegalArgumentException. A non-array value has no elements, so the result is an
            // empty list.
            value.elements().forEachRemaining(element -> uuidList.add(UUID.fromString(element.asText())));
            return new SearchUserListRequestDto.UserListSearchRequest<>(SearchField.IDS, uuidList);
        } else if (searchField == SearchField.NAME) {
            // asText returns the node's text form, so a numeric value such as 5 becomes "5".
            return new SearchUserListRequestDto.UserListSearchRequest<>(SearchField.NAME, value.asText());
        } else {
            // Reached only if SearchField gains a constant that has no branch here.
            throw new IllegalArgumentException("Unknown search field: " + searchField);
        }
    }

}
