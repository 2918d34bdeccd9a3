// Stand-in for the platform's parameter converter of uuids; it marks the parameters that hold uuids.
package com.torneno.kougar.mapper.parameters;

public class UuidParameterConverter {
}
